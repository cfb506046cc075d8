/*
 * Contract for loading the question highlighted in one Q&A of an event: Success carries the mapped
 * question, Error an optional HTTP code and message.
 */
package com.syvonix.qna.usecases

import com.syvonix.qna.models.uimodels.QuestionUiModel

interface HighlightedQuestionUseCase {

    suspend fun getHighlightedQuestion(eventId: String, qnaId: String): HighlightedQuestionUiState
}

sealed class HighlightedQuestionUiState {
    data class Success(val questionUiModel: QuestionUiModel) : HighlightedQuestionUiState()

    data class Error(val code: Int?, val message: String?) : HighlightedQuestionUiState()
}
