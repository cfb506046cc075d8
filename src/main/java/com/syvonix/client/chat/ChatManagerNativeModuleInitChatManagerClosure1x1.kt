package com.syvonix.client.chat

import com.syvonix.chat.stream.StreamConnectionState
import com.facebook.react.bridge.Arguments
import kotlinx.coroutines.flow.FlowCollector

internal class ChatManagerNativeModuleInitChatManagerClosure1x1(private val
                        module: ChatManagerNativeModule) : FlowCollector<StreamConnectionState> {
    override suspend fun emit(value: StreamConnectionState) {
        when (value) {
            StreamConnectionState.Connected -> {
                val chatInitEvent = Arguments.createMap()
                chatInitEvent.putBoolean("chatInit", true)
                module.sendEvent(module.reactApplicationContext, "CHAT_INIT", chatInitEvent)
                module.listenToUnreadConversationsEvents()
            }
            StreamConnectionState.Error -> {
                val chatInitEvent = Arguments.createMap()
                chatInitEvent.putBoolean("chatInit", false)
                module.sendEvent(module.reactApplicationContext, "CHAT_INIT", chatInitEvent)
            }
            else -> {
            }
        }
    }
}
