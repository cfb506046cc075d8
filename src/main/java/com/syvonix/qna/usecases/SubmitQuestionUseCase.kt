/*
 * Contract for posting a new question to a Q&A within a session, possibly anonymously; Success
 * carries the stored question as a UI model, Error an optional code and message.
 */
package com.syvonix.qna.usecases

import com.syvonix.qna.models.uimodels.QuestionUiModel

interface SubmitQuestionUseCase {

    suspend fun submitQuestion(
        eventId: String,
        qnaId: String,
        sessionId: String,
        submittedQuestionText: String,
        isAnonymous: Boolean
    ): SubmitQuestionUiState
}

sealed class SubmitQuestionUiState {
    data class Success(val questionUiModel: QuestionUiModel) : SubmitQuestionUiState()

    data class Error(val code: Int?, val message: String?) : SubmitQuestionUiState()
}
