package com.syvonix.chat.usecases

interface JoinSessionChannelsUseCase {
    suspend fun joinSessionChannels(eventId: String): JoinSessionChannelsUiState
}
