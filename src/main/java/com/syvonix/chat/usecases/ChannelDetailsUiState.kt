package com.syvonix.chat.usecases

import com.syvonix.chat.model.ChannelDetails

sealed class ChannelDetailsUiState {
    data class Success(val channelDetailsState: ChannelDetails) : ChannelDetailsUiState()
    data class Error(val code: Int? = 0, val message: String? = "") : ChannelDetailsUiState()
}
