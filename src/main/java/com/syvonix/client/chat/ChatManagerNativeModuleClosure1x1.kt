package com.syvonix.client.chat

import com.syvonix.chat.usecases.JoinSessionChannelsUiState
import kotlinx.coroutines.flow.FlowCollector

internal class ChatManagerNativeModuleClosure1x1(
        private val module: ChatManagerNativeModule) : FlowCollector<JoinSessionChannelsUiState> {

    override suspend fun emit(value: JoinSessionChannelsUiState) {
        when (value) {
            is JoinSessionChannelsUiState.Success -> {
                module.sendSessionChannelsInitEvent(true)
                module.initSessionChannelsManager()
            }
            is JoinSessionChannelsUiState.Error -> {
                module.sendSessionChannelsInitEvent(false)
            }
            is JoinSessionChannelsUiState.Idle -> {
            }
            else -> {}
        }
    }
}
