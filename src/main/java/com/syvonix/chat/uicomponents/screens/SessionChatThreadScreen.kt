/*
 * Shows a chat thread screen: the message a thread replies to, its replies, a text input and a
 * floating reaction picker. ChatThreadScreen collects the view model's state flows, forwards
 * lifecycle events to it, and decides on each new reply whether to scroll to the bottom or show a
 * new-messages bubble. chatThreadItems fills the reversed LazyColumn, so the first items it emits
 * sit at the bottom. The two share MutableState holders: item callbacks write the reaction
 * bubble's position and target message, and the screen reads them to draw ReactionBubbleContainer
 * over everything.
 */
package com.syvonix.chat.uicomponents.screens

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.syvonix.chat.R
import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.ui.theme.SessionChatTheme
import com.syvonix.chat.uicomponents.views.chat.ChatNewMessagesBubble
import com.syvonix.chat.uicomponents.views.chat.ChatTextField
import com.syvonix.chat.uicomponents.views.channels.SessionThreadMessageView
import com.syvonix.chat.uicomponents.views.chat.ChatThreadToolBar
import com.syvonix.chat.uicomponents.views.chat.SessionMessageView
import com.syvonix.chat.uicomponents.views.chat.messages.failed.FailedToDeliverSessionThreadMessage
import com.syvonix.chat.uicomponents.views.userreaction.ErrorView
import com.syvonix.chat.uicomponents.views.chat.general.UserBannedView
import com.syvonix.chat.uicomponents.views.reactions.ReactionBubbleContainer
import com.syvonix.chat.viewmodel.session.SessionChatThreadViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun ChatThreadScreen(
    sessionChatThreadViewModel: SessionChatThreadViewModel,
    activity: AppCompatActivity?
) {
    // Each collectAsState subscribes for as long as this composable stays in the composition, and
    // any new value recomposes the readers below.
    val message by sessionChatThreadViewModel.messageState.collectAsState()
    val replies by sessionChatThreadViewModel.repliesState.collectAsState()
    val loading by sessionChatThreadViewModel.loadingStatus.collectAsState()
    val newReply by sessionChatThreadViewModel.newReplyStatus.collectAsState()
    val chatReady by sessionChatThreadViewModel.chatReadyStatus.collectAsState()
    val repliesCount by sessionChatThreadViewModel.repliesCountStatus.collectAsState()
    val openKeyboard by sessionChatThreadViewModel.openKeyboardStatus.collectAsState()
    val messageDeleted by sessionChatThreadViewModel.messageDeletedStatus.collectAsState()
    val userBanned by sessionChatThreadViewModel.userBannedState.collectAsState()

    // LifeCycle
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val latestLifecycleEvent = remember {
        mutableStateOf<Lifecycle.Event>(Lifecycle.Event.ON_ANY)
    }
    // Keyed on lifecycle, so a new lifecycle owner removes the old observer in onDispose and
    // registers a fresh one. Until then every event is stored and passed to the view model.
    DisposableEffect(lifecycle) {
        val observer = LifecycleEventObserver { _, event ->
            latestLifecycleEvent.value = event
            sessionChatThreadViewModel.onLifeCycleEvent(event)
        }

        lifecycle.addObserver(observer)

        // When the effect leaves the Composition, remove the observer
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }

    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val showNewMessagesBubble = remember {
        mutableStateOf(false)
    }


    // Remembered so the same requester stays attached to ChatTextField across recompositions.
    // While the user is banned, ChatTextField is not composed, so requestFocus can throw; the
    // catch below then ends the effect without showing the keyboard.
    val focusTextInputRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current

    // Runs only when openKeyboard changes. A value that stays true does not reopen the keyboard
    // after the user closes it. The effect focuses the field, waits 100 ms, then shows the
    // keyboard, and stops quietly if either step throws.
    LaunchedEffect(key1 = openKeyboard) {
        if (openKeyboard) {
            try {
                focusTextInputRequester.requestFocus()
                delay(100)
            }catch (e: Exception){
                return@LaunchedEffect
            }
            try {
                keyboardController?.show()
            }catch (e: Exception){
                return@LaunchedEffect
            }
        }
    }

    // Handle navigation back when message is deleted
    LaunchedEffect(key1 = messageDeleted) {
        // With a null activity nothing happens and the screen stays open on the deleted message.
        if (messageDeleted) {
            activity?.onBackPressed()
        }
    }

    val density = LocalDensity.current
    val reactionsMessage = remember { mutableStateOf<MessageUiState?>(null) }
    val reactionBubblePositionX = remember { mutableStateOf<Dp?>(null) }
    val reactionBubblePositionY = remember { mutableStateOf<Dp?>(null) }
    var toolbarHeight by remember {
        mutableStateOf(0.dp)
    }
    // Set by message views through chatThreadItems and cleared by the bubble's dismiss or reaction
    // callbacks. While it is true, new replies never trigger an automatic scroll.
    val showReactionBubble: MutableState<Boolean> = remember {
        mutableStateOf(false)
    }

    // Handle reactive scrolling when a new message is received. Scroll if necessary.
    LaunchedEffect(key1 = newReply) {
        // newReply is a delegated property, so Kotlin cannot smart-cast it; hence the !! below.
        // Example: another user's reply arrives while the first visible item is scrolled 40 px, so
        // the else branch sets the bubble to true. In fact that branch sets it to true in every
        // case, because reaching it requires the picker to be open or a non-zero offset.
        if (newReply != null) {
            // If the reaction bubble is hidden and the reply is our own or the list is at the latest message
            if (showReactionBubble.value.not() &&
                (newReply!!.isSelfMessage || listState.firstVisibleItemScrollOffset == 0)
            ) {
                scope.launch {
                    scrollToLatestMessage(scope, listState)
                }
            } else {
                // This compares the pixel offset inside the first visible item, not its index.
                showNewMessagesBubble.value = showReactionBubble.value || listState
                    .firstVisibleItemScrollOffset != 0
            }
        }
    }

    // The Column stacks the toolbar, the list and the input. ReactionBubbleContainer comes after
    // it in the same Box, so it is drawn on top.
    SessionChatTheme {
        Box {
            Column(  // Place toolbar on top, then input field below it
                modifier = Modifier
                    .fillMaxSize()
            ) {
                // The measured height is converted from pixels to Dp and passed to
                // ReactionBubbleContainer. It stays 0.dp until the first layout pass.
                ChatThreadToolBar(
                    modifier = Modifier.onGloballyPositioned { layoutCoords ->
                        toolbarHeight = with(density) {
                            layoutCoords.size.height.toDp()
                        }
                    },
                    activity = activity,
                    title = stringResource(R.string.chat_thread_toolbar_title),
                    subTitle = sessionChatThreadViewModel.channelName,
                    showAction = false,
                    mainColor = sessionChatThreadViewModel.getMainColor(),
                    onActionClicked = {
                    }
                )

                // weight(1f) gives the list all the height left after the toolbar and the input or
                // banned view are measured.
                Box(  // Fill whatever vertical space is left
                    modifier = Modifier
                        .weight(weight = 1f)
                        .background(MaterialTheme.colors.background)
                    // Align content to top center
                    .wrapContentSize(Alignment.TopCenter)
                    ) {
                    // reverseLayout puts index 0 at the bottom, so scrolling to 0 shows the item
                    // chatThreadItems emits first.
                    LazyColumn(
                        reverseLayout = true,
                        state = listState,
                    ) {
                        chatThreadItems(
                            loading = loading,
                            mainViewModel = sessionChatThreadViewModel,
                            replies = replies,
                            reactionBubblePositionX = reactionBubblePositionX,
                            reactionBubblePositionY = reactionBubblePositionY,
                            reactionsMessage = reactionsMessage,
                            showReactionBubble = showReactionBubble,
                            scope = scope,
                            listState = listState,
                            activity = activity,
                            userBanned = userBanned,
                            newReply = newReply,
                            showNewMessagesBubble = showNewMessagesBubble,
                            repliesCount = repliesCount,
                            message = message,
                        )
                    }
                    if ( showNewMessagesBubble.value ) {
                        Box(modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(10.dp)) {
                            // The bubble is aligned to the bottom edge of the list. Tapping it
                            // scrolls to index 0 and hides it.
                            ChatNewMessagesBubble {
                                scope.launch {
                                    scrollToNewMessages(scope, listState, showNewMessagesBubble)
                                }
                            }
                        }
                    }
                }

                // The banned view takes the input's place, so nothing can be sent and the focus
                // requester is left unattached.
                if (userBanned) {
                    UserBannedView(activity, sessionChatThreadViewModel.contactEmail)
                } else {
                    // isEnabled follows chatReady, so the field stays disabled until the view
                    // model reports the chat ready.
                    ChatTextField(
                        modifier = Modifier.focusRequester(focusTextInputRequester),
                        onTyping = { },
                        isEnabled = chatReady,
                        mainColor = sessionChatThreadViewModel.getMainColor(),
                        hideKeyboardAfterMessaging = true,
                        sendMessage = { text ->
                            sessionChatThreadViewModel.sendMessage(text)
                        },
                    )
                }
            }

                // The container gets nulls for position until a message view first opens the
                // picker. onReaction applies only if a target message was stored, then always
                // closes the picker.
                ReactionBubbleContainer(
                    show = showReactionBubble.value,
                    positionX = reactionBubblePositionX.value,
                    positionY = reactionBubblePositionY.value,
                    toolbarHeight =  toolbarHeight,
                    onDismiss = { showReactionBubble.value = false },
                    onReaction = {
                        reactionsMessage.value?.let { message -> sessionChatThreadViewModel.onReactionClicked(message, it) }
                        showReactionBubble.value = false
                    }
                )
            }
    }
}

/**
 * Builds the list items in emit order: replies from index 0, an optional loading-more row, then
 * the thread message. Because the list is reversed, the thread message ends up on top and reply 0
 * at the bottom.
 */
fun LazyListScope.chatThreadItems(
    loading: ChatLoadingState,
    mainViewModel: SessionChatThreadViewModel,
    replies: ArrayList<MessageUiState>,
    reactionBubblePositionX: MutableState<Dp?>,
    reactionBubblePositionY: MutableState<Dp?>,
    reactionsMessage: MutableState<MessageUiState?>,
    showReactionBubble: MutableState<Boolean>,
    scope: CoroutineScope,
    listState: LazyListState,
    activity: AppCompatActivity?,
    userBanned: Boolean,
    newReply: MessageUiState?,
    showNewMessagesBubble: MutableState<Boolean>,
    repliesCount: Int,
    message: MessageUiState?,
) {
    // Stores the position and target message before setting the show flag. The same lambda serves
    // both replies and the thread message, so the picker targets whichever was pressed last.
    val showReactionsBubble: (Dp, Dp, MessageUiState) -> Unit = { positionX, positionY, sessionMessage ->
        reactionBubblePositionX.value = positionX
        reactionBubblePositionY.value = positionY
        reactionsMessage.value = sessionMessage
        showReactionBubble.value = true
    }
    // Until the thread message is known, only an error view or a skeleton is shown, even if
    // replies are already loaded. The retry passes the stored error back to the view model.
    if (message == null) {
        if (loading is ChatLoadingState.Error) {
            item { ErrorView { mainViewModel.tryAgainError(loading.error) } }
        } else {
            item(content = SessionChatThreadScreenItems.loadingSkeletonItem)
        }
        return
    }
    // The messageId keys must be unique across replies, since LazyColumn throws on duplicate keys.
    // They also let rows keep their state when pages are added.
    itemsIndexed(replies, key = { _, reply -> reply.messageId }) { index, reply ->
        // The oldest loaded reply is on screen: load the page before it
        if (index == replies.lastIndex) {
            // Keyed on replies.size, so paginate runs when the last row is composed and again only
            // if the size changes while that row is still composed. Example: with 20 replies,
            // composing row 19 pages once. After growth to 40, row 39 becomes the trigger.
            LaunchedEffect(replies.size) { mainViewModel.paginate() }
        }
        // The label is looked up on every composition of the row, from the reply's channel and
        // member ids.
        val userLabel = mainViewModel.getUserLabel(reply.channelId, reply.memberProviderId)
        if (reply.type == MessageType.Fault) {
            // Fault replies get the failed-delivery view. Its retry resends the reply's own text
            // under its original messageId.
            FailedToDeliverSessionThreadMessage(
                sessionMessage = reply,
                isFirst = index == 0,
                mainColor = mainViewModel.getMainColor(),
                userLabel = userLabel,
                onAttendeeDetailsClicked = { },
                tryAgain = { mainViewModel.tryAgainMessage(reply.messageId, reply.messageText) }
            )
        } else {
            SessionThreadMessageView(
                sessionMessage = reply,
                isFirst = index == 0,
                mainColor = mainViewModel.getMainColor(),
                userLabel = userLabel,
                isUserBanned = userBanned,
                showReactionsBottomSheet = { reaction, sessionMessage ->
                    showReactionsBottomSheet(activity, sessionMessage, reaction)
                },
                showReactionsBubble = showReactionsBubble,
                onReactionClicked = { reaction -> mainViewModel.onReactionClicked(reply, reaction) },
                onAttendeeDetailsClicked = { mainViewModel.startChatActivity(activity, reply) }
            )
        }
    }
    if (loading == ChatLoadingState.LoadingMore) {
        // Emitted after the replies, so it shows above the oldest loaded reply, below the thread
        // message.
        item(content = SessionChatThreadScreenItems.loadingMoreItem)
    }
    // The message the thread replies to, above its replies
    item(key = "thread message") {
        // isFirst is true only when there are no replies, so the thread message is then the bottom
        // row. Its reactions go to this message rather than to any reply.
        SessionMessageView(
            sessionMessage = message,
            isFirst = replies.isEmpty(),
            mainColor = mainViewModel.getMainColor(),
            userLabel = mainViewModel.getUserLabel(message.channelId, message.memberProviderId),
            isThreadMessage = true,
            isUserBanned = userBanned,
            onAttendeeDetailsClicked = { mainViewModel.startChatActivity(activity, message) },
            onReplyClicked = { },
            showReactionsBottomSheet = { reaction, sessionMessage ->
                showReactionsBottomSheet(activity, sessionMessage, reaction)
            },
            showReactionsBubble = showReactionsBubble,
            onReactionClicked = { reaction -> mainViewModel.onReactionClicked(message, reaction) }
        )
    }
}

fun scrollToLatestMessage(scope: CoroutineScope, listState: LazyListState) {
    // Index 0 is the bottom of the reversed list, the end reply 0 is drawn at.
    scrollToPosition(scope, listState, 0)
}

fun scrollToNewMessages(scope: CoroutineScope, listState: LazyListState, showNewMessagesBubble: MutableState<Boolean>) {
    // The bubble is hidden right after the scroll is requested at index 0, without checking where
    // the list ends up.
    scrollToPosition(scope, listState, 0)
    showNewMessagesBubble.value = false
}
