/*
 * Builds the Q&A main screen in Compose. It collects the ViewModel's state flows and shows a close
 * bar, a two-tab pager of asked and answered questions, a snackbar overlay and an optional ask
 * button. All of this sits inside a modal bottom sheet that holds the asked-question filter. User
 * actions flow back to the ViewModel through lambdas handed to the tabs, the sheet and the
 * snackbar wrappers. The file also defines nested-scroll connections that swallow one scroll axis,
 * and the pager uses the horizontal one so it cannot be swiped.
 */
package com.syvonix.qna.ui

import android.app.Dialog
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import com.syvonix.qna.R
import com.syvonix.qna.components.PostSuccessSnackBarWrapper
import com.syvonix.qna.components.SendErrorSnackBarWrapper
import com.syvonix.qna.components.SendSuccessSnackBarWrapper
import com.syvonix.qna.components.TopAppBarNavigationStartTitle
import com.syvonix.qna.ui.tabs.TabContent
import com.syvonix.qna.ui.tabs.TabItem
import com.syvonix.qna.ui.tabs.Tabs
import com.syvonix.qna.ui.views.AskQuestionButtonView
import com.syvonix.qna.viewmodels.QnaViewModel
import com.syvonix.qna.viewmodels.SnackBarQuestionResultUiState.QnaApprovedQuestionSuccessState
import com.syvonix.qna.viewmodels.SnackBarQuestionResultUiState.QnaQuestionIdleState
import com.syvonix.qna.viewmodels.SnackBarQuestionResultUiState.QnaSendQuestionErrorState
import com.syvonix.qna.viewmodels.SnackBarQuestionResultUiState.QnaSendQuestionSuccessState
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.launch

/**
 * Consumes the whole vertical part of each pre-scroll and none of the horizontal part. For a drag
 * of (12, 30) it reports (0, 30) as consumed, so children receive only the 12 horizontal pixels.
 */
private val VerticalScrollConsumer = object : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource) =
        available.copy(x = 0f)

    // Flings are handled the same way: vertical velocity is consumed before any child can fling
    // with it.
    override suspend fun onPreFling(available: Velocity) = available.copy(x = 0f)
}

/**
 * Mirror of VerticalScrollConsumer. A drag of (12, 30) reports (12, 0) as consumed, leaving
 * children only the vertical 30.
 */
private val HorizontalScrollConsumer = object : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource) =
        available.copy(y = 0f)

    override suspend fun onPreFling(available: Velocity) = available.copy(y = 0f)
}

/**
 * Attaches VerticalScrollConsumer as a nested-scroll parent only when disabled is true. With
 * false, the modifier chain is returned unchanged, so callers can toggle the behaviour from state.
 */
fun Modifier.disabledVerticalPointerInputScroll(disabled: Boolean = true): Modifier {
    return if (disabled) this.nestedScroll(VerticalScrollConsumer) else this
}

/**
 * Used on the HorizontalPager below, where it sits outside the pager's own scrolling. The
 * horizontal drag is taken in the pre-scroll pass, so it never reaches the pager.
 */
fun Modifier.disabledHorizontalPointerInputScroll(disabled: Boolean = true): Modifier {
    return if (disabled) this.nestedScroll(HorizontalScrollConsumer) else this
}

/**
 * The activity is passed on to showSubmitQuestionDialog. The nullable dialog is only used by the
 * close icon, which does nothing when the dialog is null.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalPagerApi::class)
@Composable
fun MainScreen(
    activity: AppCompatActivity,
    qnaViewModel: QnaViewModel,
    dialog: Dialog?,
) {
    // Each collectAsState recomposes the screen on every emission, so the tab items built below
    // always carry the current lists, filter and likes.
    val askedQuestions by qnaViewModel.askedQuestionsState.collectAsState()
    val answeredQuestions by qnaViewModel.answeredQuestionsState.collectAsState()
    val snackBarUiState by qnaViewModel.snackBarState.collectAsState()
    val selectedFilter by qnaViewModel.questionFiltersState.collectAsState()
    val localLikes by qnaViewModel.userLikesState.collectAsState()

    // Vote counts are kept apart per tab and passed only to the matching TabItem.
    val askedLocalVotesCount by qnaViewModel.askedVotesCountState.collectAsState()
    val answeredLocalVotesCount by qnaViewModel.answeredVotesCountState.collectAsState()
    // Read directly rather than collected. Its enableVote, moderatorName and
    // enableQuestionSubmission values configure voting, labels and every submit entry point below.
    val qnaDetails = qnaViewModel.qnaSessionDetails
    val qnaColors = qnaViewModel.getQnaColors()
    // Starts hidden. The asked tab's filter callback shows it and the sheet's close callback hides
    // it. Both calls suspend, so they are launched in coroutineScope, which is cancelled when this
    // composable leaves composition.
    val filterBottomSheetState =
        rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    val coroutineScope = rememberCoroutineScope()
    // Remembered so that one host survives recomposition; the effect below and every snackbar
    // wrapper share it.
    val snackbarHostState = remember { SnackbarHostState() }

    // Restarts whenever snackBarUiState changes. If a new state arrives while a snackbar is
    // showing, the running showSnackbar is cancelled and the effect starts again with the new
    // state.
    LaunchedEffect(snackBarUiState) {
        // The error snackbar waits until it is dismissed. All other states use the short timeout.
        val snackBarDuration =
            if (snackBarUiState is QnaSendQuestionErrorState) SnackbarDuration.Indefinite else SnackbarDuration.Short
        snackbarHostState.showSnackbar("", duration = snackBarDuration)
        // Reached only after showSnackbar returns through dismissal or timeout. This resets the
        // state in the ViewModel, which changes the key and restarts this effect.
        qnaViewModel.dismissSnackBar()
    }

    // The sheet's second callback forwards the chosen filter to setSearchAskedQuestionsFilter. The
    // new value then returns through questionFiltersState as selectedFilter.
    ModalBottomSheetLayout(
        sheetContent = {
            FilterQuestionsBottomSheetModalContent(
                { coroutineScope.launch { filterBottomSheetState.hide() } },
                { qnaViewModel.setSearchAskedQuestionsFilter(it) },
            )
        },
        sheetState = filterBottomSheetState,
        sheetShape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp),
        scrimColor = Color.Black.copy(alpha = 0.4f),
    ) {
        // Rebuilt on every recomposition. List order fixes the page indices: 0 is the asked tab
        // and 1 is the answered tab. Both submit lambdas check enableQuestionSubmission before
        // opening the dialog.
        val tabsItems = listOf(
            TabItem.QuestionAsked(
                { coroutineScope.launch { filterBottomSheetState.show() } },
                { qnaViewModel.fetchAskedQuestion(true) },
                selectedFilter,
                askedQuestions,
                qnaViewModel::vote,
                localLikes,
                askedLocalVotesCount,
                qnaDetails.enableVote,
                qnaDetails.moderatorName,
                qnaColors,
                qnaViewModel.getQnaScrolledQuestionId(),
                { if (qnaDetails.enableQuestionSubmission) qnaViewModel.showSubmitQuestionDialog(activity) }
            ),
            TabItem.QuestionAnswered(
                answeredQuestions,
                localLikes,
                answeredLocalVotesCount,
                { qnaViewModel.fetchAnsweredQuestion() },
                qnaViewModel::vote,
                qnaDetails.enableVote,
                qnaDetails.moderatorName,
                qnaColors,
                { if (qnaDetails.enableQuestionSubmission) qnaViewModel.showSubmitQuestionDialog(activity) }
            )
        )
        // Remembered across recompositions and starts on the asked tab. The tab row and the pager
        // share it, so both always show the same page.
        val pagerState = rememberPagerState(initialPage = 0)
        Column(
            Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Box(
                contentAlignment = Alignment.TopStart,
            ) {
                // The empty title lambda leaves only the close icon. Tapping it dismisses the
                // hosting dialog.
                TopAppBarNavigationStartTitle(
                    navIconResId = R.drawable.close_x_button_black,
                    navActionIconClick = { dialog?.dismiss() },
                    title = { },
                    MaterialTheme.colors.background,
                    0
                )
            }

            Box(
                contentAlignment = Alignment.TopStart,
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // weight(1f) gives this box whatever height is left after the ask button,
                    // which keeps the button at the bottom of the column.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxSize(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // Tab clicks are also reported to the ViewModel through onTabClicked.
                            Tabs(
                                tabs = tabsItems,
                                pagerState = pagerState,
                                qnaColors = qnaColors,
                                onTabClick = { qnaViewModel.onTabClicked(it) }
                            )
                            // Swiping is consumed by disabledHorizontalPointerInputScroll, so
                            // pages change only through pagerState.
                            HorizontalPager(
                                count = tabsItems.size,
                                modifier = Modifier.disabledHorizontalPointerInputScroll(),
                                state = pagerState,
                            ) { page -> TabContent(tabItems = tabsItems, page) }
                        }

                        // Drawn in the same Box after the pager, so the snackbar overlays the
                        // list. The idle state draws nothing. Error and approved snackbars sit at
                        // the top and the success one at the bottom. Each wrapper's trailing
                        // lambda calls dismissSnackBar.
                        when (snackBarUiState) {
                            QnaQuestionIdleState -> {
                            }
                            // Besides dismissal, the error wrapper gets a callback that reopens
                            // the submit dialog. This one skips the enableQuestionSubmission check
                            // used by the tab lambdas.
                            QnaSendQuestionErrorState -> SendErrorSnackBarWrapper(
                                Modifier.align(
                                    Alignment.TopCenter
                                ), snackbarHostState, { qnaViewModel.showSubmitQuestionDialog(activity) }
                            ) { qnaViewModel.dismissSnackBar() }
                            QnaSendQuestionSuccessState -> SendSuccessSnackBarWrapper(
                                Modifier.align(Alignment.BottomCenter),
                                snackbarHostState
                            ) { qnaViewModel.dismissSnackBar() }
                            QnaApprovedQuestionSuccessState -> PostSuccessSnackBarWrapper(
                                Modifier.align(Alignment.TopCenter),
                                snackbarHostState
                            ) { qnaViewModel.dismissSnackBar() }
                        }

                    }

                    // display ask question only if question submission is enabled
                    if (qnaDetails.enableQuestionSubmission) {
                        // Opens the same submit dialog as the tab callbacks; the surrounding if
                        // already performs the submission check.
                        AskQuestionButtonView(
                            qnaColors = qnaColors,
                            onClick = { qnaViewModel.showSubmitQuestionDialog(activity) }
                        )
                    }
                }

            }
        }


    }
}
