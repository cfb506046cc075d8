/*
 * Renders a chat conversation screen in Compose from the state flows exposed by ChatViewModel.
 * ChatChannelScreen collects each flow as State, forwards lifecycle events to the view model, and
 * stacks a toolbar, a reversed message list, and either the input field or a banned notice.
 * chatMessagesContent fills the list with a single placeholder when there are no messages, or one
 * bubble per message otherwise, and asks for older pages from the last item. A new-message effect
 * either scrolls to index 0 or sets the shared showNewMessagesBubble flag, which the floating
 * bubble clears after it scrolls.
 */
package com.syvonix.chat.uicomponents.screens

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.ui.theme.ChatTheme
import com.syvonix.chat.uicomponents.views.chat.ChatBubble
import com.syvonix.chat.uicomponents.views.chat.ChatNewMessagesBubble
import com.syvonix.chat.uicomponents.views.chat.ChatTextField
import com.syvonix.chat.uicomponents.views.chat.ChatToolBar
import com.syvonix.chat.uicomponents.views.chat.general.UserBannedView
import com.syvonix.chat.uicomponents.views.chat.messages.failed.FailedToDeliverChatBubble
import com.syvonix.chat.uicomponents.views.userreaction.ErrorView
import com.syvonix.chat.viewmodel.ChatUserDetails
import com.syvonix.chat.viewmodel.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun ChatChannelScreen(chatViewModel: ChatViewModel, activity: Activity) {

    // Reading these values during composition makes the screen recompose whenever any of the view
    // model flows emits.
    val messagesState = chatViewModel.messagesState.collectAsState()
    val unreadCountState = chatViewModel.unreadCountState.collectAsState()
    val typingState = chatViewModel.typingState.collectAsState()
    val loadingState = chatViewModel.loadingStatus.collectAsState()
    val newMessageStatus = chatViewModel.newMessageStatus.collectAsState()
    val chatReadyStatus = chatViewModel.chatReadyStatus.collectAsState()
    val chatUserDetails = chatViewModel.chatUserDetails.collectAsState()
    val userBanned = chatViewModel.userBannedState.collectAsState()

    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycle = lifecycleOwner.lifecycle
    // Remembered so it survives recomposition, and it holds ON_ANY until the observer delivers the
    // first real event.
    val latestLifecycleEvent = remember {
        mutableStateOf(Lifecycle.Event.ON_ANY)
    }

    // Keyed on lifecycle, so a new owner swaps the observer. onDispose removes it, so the view
    // model stops getting events once the screen leaves composition. When the observer is added,
    // the lifecycle first replays events up to its current state.
    DisposableEffect(lifecycle) {
        val observer = LifecycleEventObserver { _, event ->
            latestLifecycleEvent.value = event
            chatViewModel.onLifeCycleEvent(event)
        }
        lifecycle.addObserver(observer)
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }

    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    val showNewMessagesBubble = remember {
        mutableStateOf(false)
    }

    // Scroll to the newest message unless the user has scrolled away and the message is not their own
    LaunchedEffect(readNewMessage(newMessageStatus)) {
        readNewMessage(newMessageStatus)?.run {
            // The user's own messages always scroll the list. Other messages scroll it only when
            // the first visible item sits at a pixel offset of 0.
            if (isSelfMessage || listState.firstVisibleItemScrollOffset == 0) {
                coroutineScope.launch {
                    scrollToPosition(coroutineScope, listState, 0)
                }
            } else {
                // Once set, the flag stays true until the bubble's onClick clears it.
                showNewMessagesBubble.value = !isSelfMessage && listState.firstVisibleItemScrollOffset != 0
            }
        }
    }

    ChatTheme {

        Column(Modifier.fillMaxSize()) {
            // All three user fields come from the same ChatUserDetails snapshot.
            ChatToolBar(
                activity = activity,
                userDisplayName = readChatUser(chatUserDetails).name,
                userImage = readChatUser(chatUserDetails).photoUrl,
                userTitleAndCompany = readChatUser(chatUserDetails).titleAndCompany,
                unreadCount = readUnreadCount(unreadCountState),
                typing = readTyping(typingState)
            )

            // weight(1f) gives the list all the height left over after the toolbar and the bottom
            // input.
            Box(
                Modifier
                    .weight(1f)
                    .background(MaterialTheme.colors.background)
                    .wrapContentSize(Alignment.TopCenter),
                contentAlignment = Alignment.TopStart
            ) {
                // With reverseLayout, index 0 is drawn at the bottom. Scrolling to 0 therefore
                // shows the first list entry, and the last index is at the top.
                LazyColumn(
                    state = listState,
                    reverseLayout = true,
                ) {
                    chatMessagesContent(
                        loadingState = readLoading(loadingState),
                        chatViewModel = chatViewModel,
                        messages = readMessages(messagesState),
                        newMessage = readNewMessage(newMessageStatus),
                        isChatReady = readChatReady(chatReadyStatus),
                        coroutineScope = coroutineScope,
                        lazyColumnState = listState,
                        showNewMessagesBubble = showNewMessagesBubble
                    )
                }
                // The bubble is drawn over the list, anchored to its bottom centre.
                if (showNewMessagesBubble.value) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(10.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        ChatNewMessagesBubble(onClick = {
                            scrollToPosition(coroutineScope, listState, 0)
                            showNewMessagesBubble.value = false
                        })
                    }
                }
            }

            // A banned user loses the input entirely. Otherwise the field is shown but stays
            // disabled until the chat is ready.
            val isUserBanned = readUserBanned(userBanned)
            val isReady = readChatReady(chatReadyStatus)
            if (isUserBanned) {
                UserBannedView(activity, chatViewModel.contactEmail)
            } else {
                // The text reaches onTextChanged before onSendClicked runs, so the send happens
                // after the view model has the text.
                ChatTextField(
                    isEnabled = isReady,
                    mainColor = chatViewModel.mainColor,
                    hideKeyboardAfterMessaging = false,
                    sendMessage = {
                        chatViewModel.onTextChanged(it)
                        chatViewModel.onSendClicked()
                    }, onTyping = {
                        chatViewModel.onTyping()
                    }
                )
            }
        }
    }
}

/**
 * Fills the list from the current snapshot. It is called again on every recomposition, so the
 * items always mirror the latest messages and loading state.
 */
fun LazyListScope.chatMessagesContent(
    loadingState: ChatLoadingState?,
    chatViewModel: ChatViewModel,
    messages: ArrayList<MessageUiState>?,
    newMessage: MessageUiState?,
    isChatReady: Boolean,
    coroutineScope: CoroutineScope,
    lazyColumnState: LazyListState,
    showNewMessagesBubble: MutableState<Boolean>
) {
    // Null and empty lists are handled the same way. Error shows a retry view, Loading shows a
    // skeleton, and any other state shows progress only while the chat is not ready. A ready,
    // empty chat shows nothing. The early return also keeps the loading-more row from appearing.
    if (messages.isNullOrEmpty()) {
        when (loadingState) {
            is ChatLoadingState.Error -> item { ErrorView { chatViewModel.tryAgainError(loadingState.error) } }
            ChatLoadingState.Loading -> item(content = ChatScreenItems.loadingSkeletonItem)
            else -> if (!isChatReady) item(content = ChatScreenItems.notReadyProgressItem)
        }
        return
    }
    // Keys are the message ids, so item state stays attached to its message when entries are
    // inserted. LazyColumn throws if two messages share an id.
    itemsIndexed(messages, key = { _, message -> message.messageId }) { index, message ->
        // The oldest loaded message is on screen: load the page before it
        if (index == messages.lastIndex) {
            // Keyed on the list size, so paginate runs once per size. For example, with 20
            // messages it fires at index 19. If a page takes the size to 40, it fires again at
            // index 39. While the size stays unchanged it does not fire again.
            LaunchedEffect(messages.size) { chatViewModel.paginate() }
        }
        if (message.type == MessageType.Fault) {
            // Retry resends with the failed message's own id and text.
            FailedToDeliverChatBubble(message = message) {
                chatViewModel.tryAgainMessage(message.messageId, message.messageText)
            }
        } else {
            ChatBubble(message = message)
        }
    }
    // Added after all messages, so in the reversed layout the loading-more row sits above the last
    // list entry.
    if (loadingState == ChatLoadingState.LoadingMore) {
        item(content = ChatScreenItems.loadingMoreItem)
    }
}

/**
 * Returns immediately. The jump happens in a new coroutine on the given scope, and scrollToItem
 * moves without animation.
 */
fun scrollToPosition(coroutineScope: CoroutineScope, listState: LazyListState, position: Int) {
    coroutineScope.launch {
        listState.scrollToItem(position)
    }
}

/**
 * Each read helper only returns its State's value. Calling one during composition still subscribes
 * the caller to that state.
 */
private fun readMessages(messagesState: State<ArrayList<MessageUiState>?>): ArrayList<MessageUiState>? {
    return messagesState.value
}

private fun readUnreadCount(unreadCountState: State<Int?>): Int? {
    return unreadCountState.value
}

private fun readTyping(typingState: State<Boolean>): Boolean {
    return typingState.value
}

private fun readLoading(loadingStatus: State<ChatLoadingState?>): ChatLoadingState? {
    return loadingStatus.value
}

private fun readNewMessage(newMessageState: State<MessageUiState?>): MessageUiState? {
    return newMessageState.value
}

private fun readChatReady(chatReadyState: State<Boolean>): Boolean {
    return chatReadyState.value
}

private fun readChatUser(chatUser: State<ChatUserDetails>): ChatUserDetails {
    return chatUser.value
}

private fun readUserBanned(userBannedState: State<Boolean>): Boolean {
    return userBannedState.value
}
