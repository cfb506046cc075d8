/*
 * Loads a Q&A session's details through QnaApi, run by safeApiCall on the injected dispatcher, and
 * maps the result into QnaSessionDetailsUiState.
 */
package com.syvonix.qna.usecases

import com.syvonix.qna.mappers.QnaBySessionUiModelMapper
import com.syvonix.qna.rest.QnaApi
import com.syvonix.restmanager.restapi.ResultApi
import com.syvonix.restmanager.restapi.safeApiCall
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

class QnaBySessionUseCaseImpl @Inject constructor(
    private val dispatcher: CoroutineDispatcher,
    private val qnaApi: QnaApi,
    private val qnaBySessionUiModelMapper: QnaBySessionUiModelMapper,
) : QnaBySessionUseCase {

    override suspend fun getQnaBySession(eventId: String, qnaSessionId: String): QnaSessionDetailsUiState {
        // GenericError and NetworkError both become Error: the code stays null for network
        // failures, and a null message turns into "". Only a success goes through the mapper.
        return when (val result = safeApiCall(dispatcher) { qnaApi.getQnaBySession(eventId, qnaSessionId) }) {
            is ResultApi.GenericError -> QnaSessionDetailsUiState.Error(result.code, result.error?.message.orEmpty())
            is ResultApi.NetworkError -> QnaSessionDetailsUiState.Error(result.code, result.error?.message.orEmpty())
            is ResultApi.Success -> QnaSessionDetailsUiState.Success(
                qnaBySessionUiModelMapper.mapQnaSessionDetailsToQnaSessionDetailsUiModel(result.value)
            )
        }
    }
}
