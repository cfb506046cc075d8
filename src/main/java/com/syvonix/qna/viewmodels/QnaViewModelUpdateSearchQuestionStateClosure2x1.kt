package com.syvonix.qna.viewmodels

import com.syvonix.qna.models.uimodels.QuestionUiModel
import com.syvonix.qna.usecases.HighlightedQuestionUiState
import com.syvonix.qna.usecases.QuestionStatus
import com.syvonix.qna.usecases.QuestionsUiState
import kotlinx.coroutines.CoroutineScope

internal class QnaViewModelUpdateSearchQuestionStateClosure2x1(
    private val highlightedQuestionResponse: HighlightedQuestionUiState,
    private val questionsByUserResponse: QuestionsUiState,
    private val viewModel: QnaViewModel,
    private val questionResponse: QuestionsUiState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val list = mutableListOf<QuestionUiModel>()
        val selectedQuestions = mutableSetOf<String>()
        val votes = mutableMapOf<String, Int>()
        if (highlightedQuestionResponse is HighlightedQuestionUiState.Success) {
            list.add(highlightedQuestionResponse.questionUiModel)
            votes[highlightedQuestionResponse.questionUiModel.id] =
                highlightedQuestionResponse.questionUiModel.voteCount
            if (highlightedQuestionResponse.questionUiModel.isVotedByMe) {
                selectedQuestions.add(highlightedQuestionResponse.questionUiModel.id)
            }
        }
        if (questionsByUserResponse is QuestionsUiState.Success) {
            list.addAll(questionsByUserResponse.entities.filter { it.status == QuestionStatus.Opened.value })
            viewModel.checkForApprovedQuestions(questionsByUserResponse)
        }
        list.addAll((questionResponse as QuestionsUiState.Success).entities)
        questionResponse.entities.forEach {
            votes[it.id] = it.voteCount
            if (it.isVotedByMe) {
                selectedQuestions.add(it.id)
            }
        }
        viewModel._userLikesState.value = selectedQuestions
        viewModel._askedVotesCountState.value = votes
        viewModel._askedQuestionsState.value = QuestionsUiState.Success(
            list,
            questionResponse.totalSize,
            questionResponse.offset)
    }
}
