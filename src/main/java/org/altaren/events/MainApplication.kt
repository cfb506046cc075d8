/*
 * Application class that hands the chat, Q&A and REST modules the application context and receives
 * an injected StreamChat.
 */
package org.altaren.events

import com.syvonix.chat.ChatApp
import com.syvonix.chat.stream.StreamChat
import com.syvonix.qna.QnaApp
import com.syvonix.restmanager.RestManagerApp
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp
class MainApplication : Hilt_MainApplication() {

    @Inject
    lateinit var streamChat: StreamChat

    /**
     * The setContext calls come before super.onCreate, which runs injection, so the context is set
     * before StreamChat and its dependencies are built.
     */
    override fun onCreate() {
        ChatApp.setContext(this)
        QnaApp.setContext(this)
        RestManagerApp.setContext(this)
        super.onCreate()
    }
}
