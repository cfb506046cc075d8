package com.syvonix.chat.usecases

import com.syvonix.chat.model.ChannelDetails

sealed class JoinSessionChannelsUiState {
    object Idle : JoinSessionChannelsUiState()
    data class Success(val channels: List<ChannelDetails>) : JoinSessionChannelsUiState()
    data class Error(val code: Int? = 0, val message: String? = "") : JoinSessionChannelsUiState()
}
