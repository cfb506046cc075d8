/*
 * Shows a half-screen sheet listing who reacted to a message, with one tab for all reactions and
 * one tab per reaction type. ReactionBottomSheetContent builds the tabs from the message's
 * reaction counts, asks ReactionsBottomSheetViewModel for the reactions, and renders the selected
 * pager page through reactionsList, which filters rows by tab and calls loadReactions again when
 * its last row appears. Tab clicks and swipes share one PagerState, so the highlighted tab follows
 * both. One LazyListState is reused by whichever page is shown, which is why switching tabs resets
 * it to the top.
 */
package com.syvonix.chat.uicomponents.views.reactions

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.syvonix.chat.R
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.ui.theme.mainPadding
import com.syvonix.chat.uicomponents.views.chat.general.reactions.ReactionIconView
import com.syvonix.chat.util.ReactionHelper
import com.syvonix.chat.viewmodel.session.ReactionsBottomSheetViewModel
import com.syvonix.common_resources.colors.offWhite200
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import io.getstream.chat.android.client.models.Reaction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Consumes the horizontal part of nested scroll/fling so only vertical scrolling passes through
private val HorizontalScrollConsumer = object : NestedScrollConnection {
    // The returned Offset is the amount taken before the child scrolls: for available (12, -30) it
    // returns (12, 0), leaving (0, -30) for the child.
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        return available.copy(y = 0f)
    }

    // Flings are split the same way: horizontal velocity is absorbed and vertical velocity is left
    // to the child.
    override suspend fun onPreFling(available: Velocity): Velocity {
        return available.copy(y = 0f)
    }
}

@Composable
fun ReactionBottomSheetContent(reactionsMessage: MessageUiState, reactionType: String) {
    val viewModel = viewModel<ReactionsBottomSheetViewModel>()
    val reactions by viewModel.reactionsState.collectAsState()
    val reactionsLoadingState by viewModel.reactionsLoadingState.collectAsState()
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    val pagerState = rememberPagerState()
    val tabs = getTabs(reactionsMessage)

    // Keyed on Unit, so this runs once when the content enters composition; both jobs are launched
    // in the remembered scope and run side by side.
    LaunchedEffect(Unit) {
        coroutineScope.launch {
            viewModel.loadReactions(reactionsMessage.messageId)
        }
        coroutineScope.launch {
            // Index 0 is the all-reactions tab the pager already starts on, and -1 means no tab
            // matches reactionType, so only a positive index causes a jump; a reactionType
            // matching the second reaction tab gives 2.
            tabs.indexOfFirst {
                it.reactionName == reactionType
            }.takeIf {
                it > 0
            }?.let {
                pagerState.scrollToPage(it)
            }
        }
    }
    // The sheet is fixed at half the screen height in dp, for example 400.dp on a screen 800dp
    // high.
    Column(
        modifier = Modifier.height(LocalConfiguration.current.screenHeightDp.dp / 2)
    ) {
        Tabs(tabs = tabs, pagerState = pagerState) { tab ->
            coroutineScope.launch {
                // animateScrollToPage suspends until the animation ends, so the list is reset only
                // after the new page is current.
                pagerState.animateScrollToPage(tab)
                scrollToTop(coroutineScope, listState)
            }
        }
        Divider(
            modifier = Modifier.padding(start = mainPadding, end = mainPadding),
            color = offWhite200,
            thickness = 1.5.dp
        )
        HorizontalPager(
            count = tabs.size,
            modifier = Modifier.padding(start = mainPadding, end = mainPadding),
            state = pagerState,
        ) { currentPage ->
            if (currentPage != pagerState.currentPage) return@HorizontalPager

            LazyColumn(state = listState) {
                reactionsList(tabs, currentPage, viewModel, reactionsMessage, reactions, reactionsLoadingState)
            }
        }
    }
}

@Composable
fun Tabs(tabs: List<ReactionTabItem>, pagerState: PagerState, onTabClick: (Int) -> Unit) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .padding(
                start = mainPadding,
                top = 18.dp,
                end = mainPadding,
                bottom = 15.dp,
            )
            .horizontalScroll(rememberScrollState())
    ) {
        // isFocus reads pagerState.currentPage, so the highlight moves on both tab clicks and
        // swipes.
        tabs.forEachIndexed { index, tab ->
            ReactionIconView(
                icon = tab.icon,
                numberOfReaction = tab.numberOfReaction,
                isReactByMe = tab.isReactByMe,
                isFocus = pagerState.currentPage == index,
                onClick = {
                    onTabClick(index)
                }
            ) {

            }
        }
    }
}

/**
 * With disabled true the modifier attaches HorizontalScrollConsumer; with false it returns the
 * receiver unchanged.
 */
fun Modifier.disabledHorizontalPointerInputScroll(disabled: Boolean = true): Modifier =
    if (disabled) this.nestedScroll(HorizontalScrollConsumer) else this

@Composable
fun getTabs(state: MessageUiState?): List<ReactionTabItem> {
    // A null state yields an empty list, so the pager gets zero pages.
    val tabs = mutableListOf<ReactionTabItem>()
    if (state != null) {
        // The all tab uses the same string for its name and icon and starts at 0. The loop below
        // fills in its count and relies on it sitting at index 0.
        tabs.add(
            ReactionTabItem(
                stringResource(id = R.string.all_reactions_icon_text),
                stringResource(id = R.string.all_reactions_icon_text),
                0,
                false
            ) {

            }
        )
        val reactionsSorted = ReactionHelper.getOrderedMapOfReactions(state.reactionsCount)
        for (reaction in reactionsSorted.entries) {
            // Every count is summed into the all tab: counts of 3 and 2 give tabs [all 5, 3, 2],
            // in the order ReactionHelper returns.
            tabs[0].numberOfReaction += reaction.value
            tabs.add(
                ReactionTabItem(
                    reaction.key,
                    ReactionHelper.getIconByName(reaction.key),
                    reaction.value,
                    state.ownReactions.contains(reaction.key)
                ) {

                }
            )
        }
    }
    return tabs
}

/**
 * Launches its own coroutine, so the caller does not wait; after 10 ms it jumps to the first row
 * without animation.
 */
private fun scrollToTop(coroutineScope: CoroutineScope, listState: LazyListState) {
    coroutineScope.launch {
        delay(10)
        listState.scrollToItem(0)
    }
}

fun LazyListScope.reactionsList(
    tabs: List<ReactionTabItem>,
    currentPage: Int,
    viewModel: ReactionsBottomSheetViewModel,
    reactionsMessage: MessageUiState,
    reactions: List<Reaction>,
    reactionsLoadingState: ChatLoadingState
) {
    // The first tab lists every reaction, the others one reaction each
    val reactionName = tabs.getOrNull(currentPage)?.reactionName
    // Page 0 shows the full list. Other pages keep only reactions whose type equals that tab's
    // name, and an out-of-range page gives a null name and therefore an empty list.
    val shownReactions = if (currentPage == 0) reactions else reactions.filter { it.type == reactionName }
    itemsIndexed(shownReactions) { index, reaction ->
        if (index == shownReactions.lastIndex) {
            // Composing the last row calls loadReactions again. Keying on reactions.size makes
            // this fire once per list size, so it repeats only after the list changes length. An
            // empty filtered list has no last row and triggers nothing here.
            LaunchedEffect(reactions.size) { viewModel.loadReactions(reactionsMessage.messageId) }
        }
        // For the title, the non-empty title and company values are joined with " @ ": both give
        // "title @ company", one gives that value alone, and neither gives an empty string. A
        // value that is not a String counts as missing.
        val extraData = reaction.user?.extraData.orEmpty()
        AttendeeBottomSheetReactionView(
            name = reaction.user?.name.orEmpty(),
            photo = (extraData["photoUrl"] as? String).orEmpty(),
            title = listOf(extraData["title"] as? String, extraData["company"] as? String)
                .filter { !it.isNullOrEmpty() }
                .joinToString(" @ "),
            reactionType = reaction.type,
            onAttendeeClicked = {}
        )
    }
    // A loading row is appended after the reactions during both the first load and later loads.
    if (reactionsLoadingState == ChatLoadingState.Loading || reactionsLoadingState == ChatLoadingState.LoadingMore) {
        item(content = ReactionsBottomSheetItems.loadingItem)
    }
}
