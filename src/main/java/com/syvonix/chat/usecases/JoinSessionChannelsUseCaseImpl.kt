package com.syvonix.chat.usecases

import com.syvonix.chat.rest.ChatApi
import com.syvonix.restmanager.restapi.ResultApi
import com.syvonix.restmanager.restapi.safeApiCall
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

class JoinSessionChannelsUseCaseImpl @Inject constructor(
    private val dispatcher: CoroutineDispatcher,
    private val chatApi: ChatApi
) : JoinSessionChannelsUseCase {

    override suspend fun joinSessionChannels(eventId: String): JoinSessionChannelsUiState {
        return when (val result = safeApiCall(dispatcher) { chatApi.joinSessionChannels(eventId) }) {
            is ResultApi.GenericError -> JoinSessionChannelsUiState.Error(result.code, result.error?.message.orEmpty())
            is ResultApi.NetworkError -> JoinSessionChannelsUiState.Error(result.code, result.error?.message.orEmpty())
            is ResultApi.Success -> JoinSessionChannelsUiState.Success(result.value)
        }
    }
}
