package com.syvonix.client.chat

import com.syvonix.chat.stream.UserChannelsState
import com.facebook.react.bridge.WritableMap

class ChatManagerNativeModuleHasChannelsClosure internal constructor(
    private val params: WritableMap,
    private val module: ChatManagerNativeModule,
) : UserChannelsState {
    override fun checkHasChannels(hasChannels: Boolean) {
        params.putBoolean("hasChannels", hasChannels)
        module.sendEvent(module.reactApplicationContext, "HAS_CHANNELS", params)
    }
}
