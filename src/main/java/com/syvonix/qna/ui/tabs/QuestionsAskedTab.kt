/*
 * Renders the asked-questions tab from a QuestionsUiState. Loading shows an optional filter bar
 * over a loading placeholder, errors show a retry view, and success hands the questions to
 * AskedQuestionsLazyList. That list keeps saveable scroll state, scrolls once to the question
 * whose id equals scrollQuestionId, and slides a sticky filter header in or out by scroll
 * direction. Like and vote-count state from the caller is passed to every list item, and votes go
 * back up through onQuestionVote.
 */
package com.syvonix.qna.ui.tabs

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.syvonix.qna.models.uimodels.QuestionUiModel
import com.syvonix.qna.theme.QnaColorsUiModel
import com.syvonix.qna.ui.views.EmptyView
import com.syvonix.qna.ui.views.ErrorView
import com.syvonix.qna.ui.views.Filter
import com.syvonix.qna.usecases.QuestionsUiState
import com.syvonix.qna.viewmodels.QuestionFilters

@Composable
internal fun QuestionsAskedTab(
    onFilterClick: () -> Unit,
    selectedFilter: QuestionFilters,
    askedQuestions: QuestionsUiState,
    onQuestionVote: (String) -> Unit,
    onTryAgainError: () -> Unit,
    localLikes: Set<String>,
    localVotesCount: Map<String, String>,
    enableVote: Boolean,
    moderatorName: String,
    qnaColors: QnaColorsUiModel,
    scrollQuestionId: String,
    askQuestionClick: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        when (askedQuestions) {
            is QuestionsUiState.Loading -> {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The filter bar appears only when voting is enabled, and its click handler
                    // here is empty, so tapping it while loading does nothing.
                    if (enableVote) Filter(selectedFilter, qnaColors) { }
                    LoadingState()
                }
            }
            is QuestionsUiState.Success -> {
                AskedQuestionsLazyList(
                    questions = askedQuestions.entities,
                    localLikes = localLikes,
                    onQuestionVote = onQuestionVote,
                    onFilterClick = onFilterClick,
                    selectedFilter = selectedFilter,
                    localVotesCount = localVotesCount,
                    enableVote = enableVote,
                    moderatorName = moderatorName,
                    qnaColors = qnaColors,
                    scrollQuestionId = scrollQuestionId,
                    askQuestionClick = askQuestionClick
                )
            }
            is QuestionsUiState.Error -> {
                // The retry action of the error view just forwards to onTryAgainError, so
                // reloading is the caller's job.
                ErrorView {
                    onTryAgainError()
                }
            }
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AskedQuestionsLazyList(
    questions: List<QuestionUiModel>,
    onFilterClick: () -> Unit,
    selectedFilter: QuestionFilters,
    onQuestionVote: (String) -> Unit,
    localLikes: Set<String>,
    localVotesCount: Map<String, String>,
    enableVote: Boolean,
    moderatorName: String,
    qnaColors: QnaColorsUiModel,
    scrollQuestionId: String,
    askQuestionClick: () -> Unit
) {
    // With no questions the empty view is shown and its action opens the ask flow; none of the
    // scroll state below is created in that case.
    if (questions.isEmpty()) {
        EmptyView { askQuestionClick() }
    } else {
        // Held with rememberSaveable so that once the jump to scrollQuestionId has happened, a
        // configuration change does not repeat it.
        var shouldScrollToQuestion by rememberSaveable {
            mutableStateOf(true)
        }
        var lastScrollOffset by rememberSaveable { mutableStateOf(0) }
        var isScrollingUp by rememberSaveable { mutableStateOf(false) }
        val lazyListState = rememberLazyListState()
        // Header offset is 0 while scrolling up and -150 otherwise, animated over 250 ms after a
        // 50 ms delay; since isScrollingUp starts false, the header starts hidden at -150.
        val position by animateFloatAsState(
            targetValue = if (isScrollingUp) 0F else -150F,
            animationSpec = tween(250, delayMillis = 50, easing = FastOutSlowInEasing),
        )

        // Keyed on Unit, so this runs once per entry into composition. The sticky header takes
        // index 0 when voting is enabled, so a match at list position 3 scrolls to item 4 with a 2
        // px offset. If no id matches, indexOfFirst gives -1, nothing scrolls and the flag stays
        // true.
        LaunchedEffect(Unit) {
            val indexOfQuestionToScroll =
                questions.indexOfFirst { it.id == scrollQuestionId }
            if (indexOfQuestionToScroll != -1 && shouldScrollToQuestion) {
                lazyListState.animateScrollToItem(indexOfQuestionToScroll + if (enableVote) 1 else 0, 2)
                isScrollingUp = false
                shouldScrollToQuestion = false
            }
        }

        // Track scroll direction so the sticky filter header can slide in and out.
        if (lazyListState.firstVisibleItemScrollOffset != lastScrollOffset)
            // Reading the offset during composition makes this recompose as the list scrolls. Only
            // the offset within the first visible item is compared, not the item index.
            if (lazyListState.firstVisibleItemScrollOffset > lastScrollOffset) isScrollingUp = false
            else isScrollingUp = true
        // Stored on every pass so the next recomposition compares against the current offset.
        lastScrollOffset = lazyListState.firstVisibleItemScrollOffset

        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            state = lazyListState
        ) {
            // The header exists only with voting enabled, which is why the scroll target above
            // adds one.
            if (enableVote) {
                stickyHeader {
                    AskedQuestionsStickyHeader(
                        position = position,
                        selectedFilter = selectedFilter,
                        qnaColors = qnaColors,
                        onFilterClick = onFilterClick
                    )
                }
            }
            // Keys are built from question ids, so each id must be unique because LazyColumn
            // rejects duplicate keys. Each item gets the whole list and its index rather than the
            // single question.
            itemsIndexed(
                items = questions,
                key = { _, question -> "Question${question.id}" }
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
