package com.syvonix.qna.viewmodels

import com.syvonix.qna.usecases.QuestionsUiState
import kotlinx.coroutines.CoroutineScope

internal class QnaViewModelUpdateSearchQuestionStateDeferredSearchQuestionsByUserUiStateResponseClosure2x1(
    private val viewModel: QnaViewModel
) : suspend (CoroutineScope) -> QuestionsUiState {

    override suspend fun invoke(scope: CoroutineScope): QuestionsUiState {
        val squc = viewModel.searchQuestionsUseCase
        val sessionId = viewModel.qnaSessionDetails.eventId.toString()
        val activityId = viewModel.qnaSessionDetails.id
        return squc.searchQuestionsByUser(sessionId, activityId)
    }

}
