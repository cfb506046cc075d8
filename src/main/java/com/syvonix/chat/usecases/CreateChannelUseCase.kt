package com.syvonix.chat.usecases

interface CreateChannelUseCase {
    suspend fun createChannel(eventId: String, userId: Long): ChannelDetailsUiState
}
