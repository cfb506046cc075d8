/*
 * Builds the attendee list screen from the view model's state flows: a toolbar, an optional
 * welcome bubble, then a lazy list of a search field, loading or error rows, attendee rows and a
 * trailing pagination row. While a search is active, the list shows the search results and the
 * search loading state instead of the full list and its loading state. Rows near the end of the
 * list ask the model for the next page, and acknowledging the welcome bubble scrolls the list back
 * to its first item.
 */
package com.syvonix.chat.uicomponents.screens

import android.app.Dialog
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.syvonix.chat.R
import com.syvonix.chat.model.ui.AttendeeUiState
import com.syvonix.chat.ui.theme.ChannelsTheme
import com.syvonix.chat.ui.theme.mainPadding
import com.syvonix.chat.uicomponents.views.attendees.AttendeeView
import com.syvonix.chat.uicomponents.views.attendees.WelcomeNetworkingBubbleView
import com.syvonix.chat.uicomponents.views.skeletons.AttendeeSkeleton
import com.syvonix.chat.uicomponents.views.skeletons.SkeletonColorAnimation
import com.syvonix.chat.uicomponents.views.userreaction.ErrorView
import com.syvonix.chat.uicomponents.views.userreaction.SearchInput
import com.syvonix.common_resources.colors.grey500
import com.syvonix.chat.viewmodel.AttendeesLoadingState
import com.syvonix.chat.viewmodel.AttendeesViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun AttendeesScreen(
    model: AttendeesViewModel = viewModel(),
    activity: ComponentActivity,
    dialog: Dialog?,
    toolBar: @Composable () -> Unit,
) {

    // Each flow becomes Compose State, so any emission recomposes the screen; the current values
    // are passed down to attendeesContent as plain values.
    val attendees = model.attendeesState.collectAsState()
    val showWelcomeMessage = model.showWelcomeMessageState.collectAsState()
    val loadingState = model.loadingStatus.collectAsState()
    val searchedAttendees = model.searchAttendeesState.collectAsState()
    val searchLoadingState = model.searchLoadingStatus.collectAsState()
    val isSearching = model.searchStatus.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // The screen keeps its own copy of the query because retry and search pagination pass it to
    // the model from outside the search item.
    var searchQuery by remember {
        mutableStateOf("")
    }

    LaunchedEffect(Unit) {
        model.checkChannelExistence()
    }

    // Keyed on the welcome flag, so this runs on first composition and again whenever the bubble
    // appears or disappears above the list.
    LaunchedEffect(showWelcomeMessage.value) {
        scrollToTop(coroutineScope, listState)
    }

    ChannelsTheme {
        Column(
            modifier = Modifier.background(color = MaterialTheme.colors.background)
        ) {
            toolBar()

            // An Error loading state hides the bubble even when the model asks for it.
            if (showWelcomeMessage.value == true && loadingState.value != AttendeesLoadingState.Error) {
                Box(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    WelcomeNetworkingBubbleView(
                        model.getMainColor(),
                        model.getUserName(),
                        onOkClicked = {
                            onWelcomeBubbleClick(model, coroutineScope, listState)
                        })
                }
            }

            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 56.dp)
                    .background(color = MaterialTheme.colors.background),
                state = listState
            ) {
                attendeesContent(
                    showWelcomeMessage.value,
                    loadingState.value,
                    listState,
                    attendees.value,
                    model,
                    searchQuery,
                    isSearching.value,
                    searchLoadingState.value,
                    searchedAttendees.value,
                    coroutineScope,
                    activity,
                    dialog,
                    onSearchQueryChange = { searchQuery = it }
                )
            }
        }
    }
}

/**
 * Launched in the composition's scope, it waits 50 ms and then jumps without animation to item 0,
 * which is the search field.
 */
private fun scrollToTop(coroutineScope: CoroutineScope, listState: LazyListState) {
    coroutineScope.launch {
        delay(50)
        listState.scrollToItem(0)
    }
}

@Composable
fun AttendeesLoadingComp() {
    // All ten placeholder rows share the single animated color.
    SkeletonColorAnimation { color ->
        repeat(10) { AttendeeSkeleton(color) }
    }
}

fun LazyListScope.attendeesContent(
    showWelcomeMessage: Boolean,
    loadingState: AttendeesLoadingState,
    listState: LazyListState,
    attendees: List<AttendeeUiState>,
    model: AttendeesViewModel,
    searchQuery: String,
    isSearching: Boolean,
    searchLoadingState: AttendeesLoadingState,
    searchedAttendees: List<AttendeeUiState>,
    coroutineScope: CoroutineScope,
    activity: ComponentActivity,
    dialog: Dialog?,
    onSearchQueryChange: (String) -> Unit
) {
    // The fixed key keeps the search item's identity while rows around it change; its local query
    // is seeded from searchQuery only on first composition, so later changes to searchQuery do not
    // reset it.
    item(key = "search") {
        val query = remember { mutableStateOf(searchQuery) }
        SearchInput(
            modifier = Modifier
                .fillMaxWidth()
                .padding(mainPadding),
            query = query,
            leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null, tint = grey500) },
            trailingIcon = R.drawable.close_x_button_black,
            onValueChange = {
                onSearchQueryChange(it)
                model.searchAttendees(it)
            }
        )
    }
    // For example, with isSearching true, a Loading search state shows skeletons even if the full
    // list is already loaded.
    val shownAttendees = if (isSearching) searchedAttendees else attendees
    val shownLoadingState = if (isSearching) searchLoadingState else loadingState
    // Loading and Error rows sit above the attendee rows, and the retry passes the current query
    // to the model.
    when (shownLoadingState) {
        AttendeesLoadingState.Loading -> item { AttendeesLoadingComp() }
        AttendeesLoadingState.Error -> item { ErrorView { model.tryAgainError(searchQuery) } }
        else -> Unit
    }
    // Rows are keyed by userProfileId, so two attendees with the same id in one list make
    // LazyColumn throw.
    itemsIndexed(shownAttendees, key = { _, attendee -> attendee.userProfileId }) { index, attendee ->
        // Close to the end of the loaded attendees: load the next page
        if (index == shownAttendees.size - AttendeesViewModel.ITEMS_BEFORE_LOADING_MORE || index == shownAttendees.lastIndex) {
            // The trigger rows are the one ITEMS_BEFORE_LOADING_MORE from the end and the last
            // one; with 20 rows, index 19 always qualifies. Keying on the list size fires the
            // request once per size, and a new page moves both triggers further down. A list
            // shorter than the constant still triggers from its last row.
            LaunchedEffect(shownAttendees.size) {
                if (isSearching) model.paginateSearch(searchQuery) else model.paginate()
            }
        }
        // Tapping an attendee opens the chat and dismisses the hosting dialog when there is one.
        AttendeeView(attendee) {
            model.openChatScreen(it, activity)
            dialog?.dismiss()
        }
    }
    // The trailing row after the attendees shows a spinner for LoadingMore or a retry for
    // ErrorPagination.
    when (shownLoadingState) {
        AttendeesLoadingState.LoadingMore -> item {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressBar() }
        }
        AttendeesLoadingState.ErrorPagination -> item { ErrorView { model.tryAgainError(searchQuery) } }
        else -> Unit
    }
}

/**
 * The approval is recorded in the model before the scroll is queued.
 */
fun onWelcomeBubbleClick(model: AttendeesViewModel, scope: CoroutineScope, listState: LazyListState) {
    model.approvedWelcomeBubble()
    scrollToTop(scope, listState)
}
