package com.syvonix.chat.uicomponents.screens

import android.app.Dialog
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.syvonix.chat.model.ui.AttendeeUiState
import com.syvonix.chat.ui.theme.ChannelsTheme
import com.syvonix.chat.uicomponents.views.attendees.WelcomeNetworkingBubbleView
import com.syvonix.chat.uicomponents.views.skeletons.SkeletonColorAnimation
import com.syvonix.chat.viewmodel.AttendeesLoadingState
import com.syvonix.chat.viewmodel.AttendeesViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun AttendeesScreen(
    model: AttendeesViewModel = hiltViewModel(),
    activity: ComponentActivity,
    dialog: Dialog?,
    toolBar: @Composable () -> Unit,
) {

    val attendees = model.attendeesState.collectAsState()
    val showWelcomeMessage = model.showWelcomeMessageState.collectAsState()
    val loadingState = model.loadingStatus.collectAsState()
    val searchedAttendees = model.searchAttendeesState.collectAsState()
    val searchLoadingState = model.searchLoadingStatus.collectAsState()
    val isSearching = model.searchStatus.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    var searchQuery by remember {
        mutableStateOf("")
    }

    LaunchedEffect(Unit) {
        model.checkChannelExistence()
    }

    LaunchedEffect(showWelcomeMessage.value) {
        scrollToTop(coroutineScope, listState)
    }

    ChannelsTheme {
        Column(
            modifier = Modifier.background(color = MaterialTheme.colors.background)
        ) {
            toolBar()

            if (showWelcomeMessage.value == true && loadingState.value != AttendeesLoadingState.Error) {
                Box(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    WelcomeNetworkingBubbleView(
                        model.mainColor,
                        model.attendeeName,
                        onClick = {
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

private fun scrollToTop(coroutineScope: CoroutineScope, listState: LazyListState) {
    coroutineScope.launch {
        delay(50)
        listState.scrollToItem(0)
    }
}

@Composable
fun AttendeesLoadingComp() {
    SkeletonColorAnimation {
        AttendeeUIComponent(
            attendee = AttendeeUiState(
                name = "John Doe",
                title = "UI/UX Product designer",
                company = "Example Company",
                profilePictureUrl = ""
            ),
            onClick = {},
            actionButton = {
                SmallActionButton(
                    viewState = SkeletonActionButtonViewState,
                    categoryColor = Color.White,
                    onClick = {}
                )
            }
        )
    }
}
