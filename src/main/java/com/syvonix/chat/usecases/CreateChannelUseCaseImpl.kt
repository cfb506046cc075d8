package com.syvonix.chat.usecases

import com.syvonix.chat.model.CreateChannelRequest
import com.syvonix.chat.rest.ChatApi
import com.syvonix.restmanager.restapi.ResultApi
import com.syvonix.restmanager.restapi.safeApiCall
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

class CreateChannelUseCaseImpl @Inject constructor(
    private val dispatcher: CoroutineDispatcher,
    private val chatApi: ChatApi
) : CreateChannelUseCase {

    override suspend fun createChannel(eventId: String, userId: Long): ChannelDetailsUiState {
        return when (val result = safeApiCall(dispatcher) {
            chatApi.createChannel(eventId, CreateChannelRequest(participants = arrayOf(userId)))
        }) {
            is ResultApi.GenericError -> ChannelDetailsUiState.Error(result.code, result.error?.message.orEmpty())
            is ResultApi.NetworkError -> ChannelDetailsUiState.Error(result.code, result.error?.message.orEmpty())
            is ResultApi.Success -> ChannelDetailsUiState.Success(result.value)
        }
    }
}
