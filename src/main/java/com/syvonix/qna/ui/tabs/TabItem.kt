/*
 * Models the two question tabs as a sealed hierarchy in which each case holds its own data and
 * callbacks and, when constructed, fixes its title and the composable content it shows. Code
 * holding a TabItem can read title for the label and call screen to render it without knowing
 * which case it has. Only the asked tab takes a selected filter, a filter callback and a scroll
 * target.
 */
package com.syvonix.qna.ui.tabs

import androidx.compose.runtime.Composable

import com.syvonix.qna.QnaApp
import com.syvonix.qna.R
import com.syvonix.qna.theme.QnaColorsUiModel
import com.syvonix.qna.usecases.QuestionsUiState
import com.syvonix.qna.viewmodels.QuestionFilters

/**
 * The title string is read from the application context once, at construction, not during
 * composition; both properties are var, so they can be replaced afterwards.
 */
sealed class TabItem(
    var title: String,
    var screen: @Composable () -> Unit
) {
    /**
     * Arguments go to QuestionsAskedTab by position, so their order must match that function's
     * parameters; onTryAgainError is declared second here but passed fifth.
     */
    data class QuestionAsked(
        val onFilterClick: () -> Unit,
        val onTryAgainError: () -> Unit,
        val selectedFilter: QuestionFilters,
        val askedQuestions: QuestionsUiState,
        val onQuestionVote: (String) -> Unit,
        val localLikes: Set<String>,
        val localVotesCount: Map<String, String>,
        val enableVote: Boolean,
        val moderatorName: String,
        val qnaColors: QnaColorsUiModel,
        val scrollQuestionId: String,
        val askQuestionClick: () -> Unit
    ):
        TabItem(
            title = QnaApp.appContext.getString(R.string.question_tabs_questions_asked),
            screen = {
                QuestionsAskedTab(
                onFilterClick,
                selectedFilter,
                askedQuestions,
                onQuestionVote,
                onTryAgainError,
                localLikes,
                localVotesCount,
                enableVote,
                moderatorName,
                qnaColors,
                scrollQuestionId,
                askQuestionClick
            )
            }
        )

    /**
     * Built like QuestionAsked but with no filter or scroll target; here the arguments are passed
     * in the order they are declared.
     */
    data class QuestionAnswered(
        val answeredQuestions: QuestionsUiState,
        val localLikes: Set<String>,
        val localVotesCount: Map<String, String>,
        val onTryAgainError: () -> Unit,
        val onQuestionVote: (String) -> Unit,
        val enableVote: Boolean,
        val moderatorName: String,
        val qnaColors: QnaColorsUiModel,
        val askQuestionClick: () -> Unit
    ): TabItem(
        title = QnaApp.appContext.getString(R.string.question_tabs_questions_answered),
        screen = {
            QuestionsAnsweredTab(
                answeredQuestions,
                localLikes,
                localVotesCount,
                onTryAgainError,
                onQuestionVote,
                enableVote,
                moderatorName,
                qnaColors,
                askQuestionClick
            )
        }
    )
}
