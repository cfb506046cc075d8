/*
 * Gives React Native the chat and Q&A native modules, each built with the React application
 * context, and no view managers, so these features reach JavaScript only through module calls.
 */
package org.altaren.events

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.syvonix.client.chat.ChatManagerNativeModule
import com.syvonix.client.qna.QnaManagerNativeModule

/** The native modules this app hands React Native. */
class EventsReactPackage : ReactPackage {
    /**
     * Builds new module instances on each call.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(ChatManagerNativeModule(reactContext), QnaManagerNativeModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
