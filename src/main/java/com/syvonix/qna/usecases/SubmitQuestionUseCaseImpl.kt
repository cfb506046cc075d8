/*
 * Submits a question: the session id, text and anonymity flag go into a JSON body, which QnaApi
 * posts through safeApiCall on the injected dispatcher. The reply becomes Success holding the
 * mapped question tagged QuestionType.User. Both failure kinds become Error with the HTTP code, if
 * any, and a non-null message.
 */
package com.syvonix.qna.usecases

import com.google.gson.JsonObject
import com.syvonix.qna.mappers.QuestionUiModelMapper
import com.syvonix.qna.rest.QnaApi
import com.syvonix.restmanager.restapi.ResultApi
import com.syvonix.restmanager.restapi.safeApiCall
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

class SubmitQuestionUseCaseImpl @Inject constructor(
    private val dispatcher: CoroutineDispatcher,
    private val qnaApi: QnaApi,
    private val questionUiModelMapper: QuestionUiModelMapper,
) : SubmitQuestionUseCase {

    /**
     * JSON field names of the submit body; they must match what the server reads.
     */
    companion object {
        private const val SESSION_ID = "sessionId"
        private const val TEXT = "text"
        private const val ANONYMOUS = "anonymous"
    }

    override suspend fun submitQuestion(
        eventId: String,
        qnaId: String,
        sessionId: String,
        submittedQuestionText: String,
        isAnonymous: Boolean
    ): SubmitQuestionUiState {
        // For example, session "s1", text "Hi" and isAnonymous true give
        // {"sessionId":"s1","text":"Hi","anonymous":true}; the flag stays a JSON boolean, not a
        // string.
        val submitQuestionBody = JsonObject().apply {
            addProperty(SESSION_ID, sessionId)
            addProperty(TEXT, submittedQuestionText)
            addProperty(ANONYMOUS, isAnonymous)
        }
        // The body is built before the call and read inside it.
        return when (val result = safeApiCall(dispatcher) {
            qnaApi.submitQuestion(eventId, qnaId, submitQuestionBody)
        }) {
            is ResultApi.GenericError -> SubmitQuestionUiState.Error(result.code, result.error?.message.orEmpty())
            is ResultApi.NetworkError -> SubmitQuestionUiState.Error(result.code, result.error?.message.orEmpty())
            is ResultApi.Success -> SubmitQuestionUiState.Success(
                questionUiModelMapper.mapQuestionToQuestionUiModel(result.value, QuestionType.User)
            )
        }
    }
}
