/*
 * Building blocks for the question tabs: skeleton placeholders while loading, a sticky header
 * holding the filter, and a row renderer that picks a layout for each question. QuestionListItem
 * receives the whole list and an index instead of a single question, so it can tell whether a
 * divider should follow. The caller's localLikes, localVotesCount and vote callback pass unchanged
 * into whichever view is chosen.
 */
package com.syvonix.qna.ui.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvonix.qna.models.uimodels.QuestionUiModel
import com.syvonix.qna.theme.QnaColorsUiModel
import com.syvonix.qna.ui.questions.AnsweredQuestionView
import com.syvonix.qna.ui.questions.PinnedQuestionView
import com.syvonix.qna.ui.questions.QuestionView
import com.syvonix.qna.ui.views.Filter
import com.syvonix.qna.ui.views.QuestionSkeleton
import com.syvonix.qna.ui.views.QuestionSkeletonAnimation
import com.syvonix.qna.usecases.QuestionStatus
import com.syvonix.qna.usecases.QuestionType
import com.syvonix.qna.viewmodels.QuestionFilters

/**
 * This is the number of placeholder rows drawn while questions load; all of them share the colour
 * the animation supplies.
 */
private const val SKELETON_ITEMS_COUNT = 3

@Composable
internal fun LoadingState() {
    QuestionSkeletonAnimation { color ->
        repeat(SKELETON_ITEMS_COUNT) { QuestionSkeleton(color) }
    }
}

@Composable
internal fun AskedQuestionsStickyHeader(
    position: Float,
    selectedFilter: QuestionFilters,
    qnaColors: QnaColorsUiModel,
    onFilterClick: () -> Unit,
) {
    // position is taken as dp and shifts the header vertically. The background stops content
    // behind the header from showing through.
    Column(
        modifier = Modifier
            .offset(y = position.dp)
            .background(MaterialTheme.colors.background)
    ) {
        Filter(selectedFilter, qnaColors, onFilterClick)
    }
}

// The pinned question, the user's questions waiting for approval, then the approved and answered ones
@Composable
internal fun QuestionListItem(
    index: Int,
    questions: List<QuestionUiModel>,
    localLikes: Set<String>,
    localVotesCount: Map<String, String>,
    enableVote: Boolean,
    qnaColors: QnaColorsUiModel,
    onQuestionVote: (String) -> Unit,
    moderatorName: String,
) {
    val question = questions[index]
    // The order of branches matters. A highlighted question gets the pinned view even if it is
    // also open or answered, and an open question gets the open layout even when answered is set;
    // only the remaining questions reach the answered or plain view.
    when {
        question.type == QuestionType.Highlighted -> PinnedQuestionView(
            questionUiModel = question,
            localLikes = localLikes,
            localVotesCount = localVotesCount,
            enableVote = enableVote,
            moderatorName = moderatorName,
            qnaColors = qnaColors,
            onQuestionVote = onQuestionVote,
        )
        question.status == QuestionStatus.Opened.value -> QuestionView(
            question = question,
            localLikes = localLikes,
            localVotesCount = localVotesCount,
            isActiveQuestion = false,
            isOpenQuestion = true,
            enableVote = enableVote,
            qnaColors = qnaColors,
            onQuestionVote = onQuestionVote,
        )
        question.answered -> AnsweredQuestionView(
            answeredQuestion = question,
            localLikes = localLikes,
            localVotesCount = localVotesCount,
            onQuestionVote = onQuestionVote,
            enableVote = enableVote,
            isActiveQuestion = true,
            moderatorName = moderatorName,
            qnaColors = qnaColors,
        )
        else -> QuestionView(
            question = question,
            localLikes = localLikes,
            localVotesCount = localVotesCount,
            enableVote = enableVote,
            qnaColors = qnaColors,
            onQuestionVote = onQuestionVote,
        )
    }
    // The last row gets no divider. For example, with 3 questions, dividers follow only indices 0
    // and 1.
    if (index < questions.lastIndex) {
        Divider(color = MaterialTheme.colors.onSurface, thickness = 1.dp)
    }
}
