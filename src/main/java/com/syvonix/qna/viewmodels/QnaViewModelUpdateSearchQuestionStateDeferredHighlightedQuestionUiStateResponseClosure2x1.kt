package com.syvonix.qna.viewmodels

import com.syvonix.qna.usecases.HighlightedQuestionUiState
import kotlinx.coroutines.CoroutineScope

internal class QnaViewModelUpdateSearchQuestionStateDeferredHighlightedQuestionUiStateResponseClosure2x1(
    private val viewModel: QnaViewModel
) : suspend (CoroutineScope) -> HighlightedQuestionUiState {

    override suspend fun invoke(scope: CoroutineScope): HighlightedQuestionUiState {
        val hquc = viewModel.highlightedQuestionUseCase
        val eventId = viewModel.qnaSessionDetails.eventId.toString()
        val activityId = viewModel.qnaSessionDetails.id
        return hquc.getHighlightedQuestion(eventId, activityId)
    }

}
