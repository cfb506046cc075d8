package com.syvonix.qna.ui.tabs

import androidx.compose.runtime.Composer
import com.syvonix.qna.theme.QnaColorsUiModel
import com.syvonix.qna.usecases.QuestionsUiState
import com.syvonix.qna.viewmodels.QuestionFilters

internal class TabItemQuestionAskedClosure(
    private val onFilterClick: () -> Unit,
    private val selectedFilter: QuestionFilters,
    private val askedQuestions: QuestionsUiState,
    private val onQuestionVote: (string: String) -> Unit,
    private val onTryAgainError: () -> Unit,
    private val localLikes: Set<String>,
    private val localVotesCount: Map<String, String>,
    private val enableVote: Boolean,
    private val moderatorName: String,
    private val qnaColors: QnaColorsUiModel,
    private val scrollQuestionId: String,
    private val askQuestionClick: () -> Unit,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // Skip recomposition when the parameters are unchanged and the composer allows skipping
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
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
                askQuestionClick,
                composer,
                2359296,
                0,
            )
        }
    }
}
