/*
 * Outcome of a question search: Loading, one page of entities with the total count and that page's
 * offset, or Error with a null code and an empty message by default.
 */
package com.syvonix.qna.usecases

import com.syvonix.qna.models.uimodels.QuestionUiModel

sealed class QuestionsUiState {
    object Loading : QuestionsUiState()

    data class Success(
        val entities: List<QuestionUiModel>,
        val totalSize: Int,
        val offset: Int
    ) : QuestionsUiState()

    data class Error(val code: Int? = null, val message: String = "") : QuestionsUiState()
}
