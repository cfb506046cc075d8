/*
 * Shows the answered-questions tab from its UI state. It draws skeleton rows while loading, a
 * retry view on error, an empty view offering to ask a question when the list has no items, and
 * otherwise a lazy list whose rows come from QuestionListItem.
 */
package com.syvonix.qna.ui.tabs

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.syvonix.qna.theme.QnaColorsUiModel
import com.syvonix.qna.ui.views.EmptyView
import com.syvonix.qna.ui.views.ErrorView
import com.syvonix.qna.usecases.QuestionsUiState

@Composable
internal fun QuestionsAnsweredTab(
    answeredQuestions: QuestionsUiState,
    localLikes: Set<String>,
    localVotesCount: Map<String, String>,
    onTryAgainError: () -> Unit,
    onQuestionVote: (String) -> Unit,
    enableVote: Boolean,
    moderatorName: String,
    qnaColors: QnaColorsUiModel,
    askQuestionClick: () -> Unit,
) {
    when (answeredQuestions) {
        is QuestionsUiState.Loading -> LoadingState()
        is QuestionsUiState.Success -> {
            val questions = answeredQuestions.entities
            if (questions.isEmpty()) {
                EmptyView { askQuestionClick() }
            } else {
                LazyColumn(modifier = Modifier.fillMaxWidth()) {
                    // The Answered prefix keeps keys tied to the question id across refreshes. The
                    // item lambda ignores the element and passes the index and the whole list, so
                    // QuestionListItem can leave out the divider on the last row.
                    itemsIndexed(
                        items = questions,
                        key = { _, question -> "Answered${question.id}" }
                    ) { index, _ ->
                        QuestionListItem(
                            index = index,
                            questions = questions,
                            localLikes = localLikes,
                            localVotesCount = localVotesCount,
                            enableVote = enableVote,
                            qnaColors = qnaColors,
                            onQuestionVote = onQuestionVote,
                            moderatorName = moderatorName,
                        )
                    }
                }
            }
        }
        is QuestionsUiState.Error -> ErrorView { onTryAgainError() }
    }
}
