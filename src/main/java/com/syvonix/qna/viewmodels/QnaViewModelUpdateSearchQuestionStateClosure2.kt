package com.syvonix.qna.viewmodels

import com.syvonix.qna.usecases.QuestionsUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal class QnaViewModelUpdateSearchQuestionStateClosure2(
    private val deferredSearchQuestionsUiStateResponse: Deferred<QuestionsUiState>,
    private val viewModel: QnaViewModel
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val deferredConfiguration = scope.async(
            block = QnaViewModelUpdateSearchQuestionStateDeferredHighlightedQuestionUiStateResponseClosure2x1(viewModel)
        )
        val deferredQuestionState = scope.async(
            block = QnaViewModelUpdateSearchQuestionStateDeferredSearchQuestionsByUserUiStateResponseClosure2x1(viewModel)
        )
        val highlightedQuestionUiState = deferredConfiguration.await()
        val questionsUiState = deferredQuestionState.await()

        when (val searchQuestionsUiStateResponse = deferredSearchQuestionsUiStateResponse.await()) {
            is QuestionsUiState.Success -> withContext(
                Dispatchers.IO,
                QnaViewModelUpdateSearchQuestionStateClosure2x1(
                    highlightedQuestionUiState,
                    questionsUiState,
                    viewModel,
                    searchQuestionsUiStateResponse
                )
            )
            is QuestionsUiState.Loading -> {
                viewModel._askedQuestionsState.value = QuestionsUiState.Loading
            }
            is QuestionsUiState.Error -> {
                // Only surface the error when nothing has been loaded successfully yet
                if(viewModel._askedQuestionsState.value !is QuestionsUiState.Success) {
                     viewModel._askedQuestionsState.value = QuestionsUiState.Error()
                    viewModel.pollingStrategy.cancelJob()
                }
            }
        }
    }
}
