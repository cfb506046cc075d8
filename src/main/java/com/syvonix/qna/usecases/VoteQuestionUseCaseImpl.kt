/*
 * Sends up-votes and down-votes for one question through QnaApi, each run by safeApiCall on the
 * injected dispatcher. Success carries no data, because the response value is dropped. Any failure
 * becomes Error with the HTTP code, if any, and a non-null message.
 */
package com.syvonix.qna.usecases

import com.syvonix.qna.rest.QnaApi
import com.syvonix.restmanager.restapi.ResultApi
import com.syvonix.restmanager.restapi.safeApiCall
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

class VoteQuestionUseCaseImpl @Inject constructor(
    private val dispatcher: CoroutineDispatcher,
    private val qnaApi: QnaApi,
) : VoteQuestionsUseCase {

    /**
     * Only whether the call succeeded matters here; a successful reply gives the shared Success
     * object.
     */
    override suspend fun upVoteQuestion(eventId: String, qnaId: String, questionId: String): VoteQuestionUiState {
        return when (val result = safeApiCall(dispatcher) { qnaApi.upVoteQuestion(eventId, qnaId, questionId) }) {
            is ResultApi.GenericError -> VoteQuestionUiState.Error(result.code, result.error?.message.orEmpty())
            is ResultApi.NetworkError -> VoteQuestionUiState.Error(result.code, result.error?.message.orEmpty())
            is ResultApi.Success -> VoteQuestionUiState.Success
        }
    }

    /**
     * Mirrors upVoteQuestion with the down-vote endpoint; the two share the same error mapping.
     */
    override suspend fun downVoteQuestion(eventId: String, qnaId: String, questionId: String): VoteQuestionUiState {
        return when (val result = safeApiCall(dispatcher) { qnaApi.downVoteQuestion(eventId, qnaId, questionId) }) {
            is ResultApi.GenericError -> VoteQuestionUiState.Error(result.code, result.error?.message.orEmpty())
            is ResultApi.NetworkError -> VoteQuestionUiState.Error(result.code, result.error?.message.orEmpty())
            is ResultApi.Success -> VoteQuestionUiState.Success
        }
    }
}
