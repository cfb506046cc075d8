/*
 * Builds the session chat screen from the view model's state flows: a reversed message list, a
 * pinned question overlay, a new-messages bubble, a text field or banned notice, and a floating
 * reaction bubble. The screen owns small remembered states for the scroll position, the pinned
 * area height, the reaction bubble position and the selected message, and passes them down to
 * sessionChatItems and the child views, which write them back through callbacks. The pinned area's
 * measured height becomes top padding for the list. Lifecycle events are mirrored into local state
 * and also forwarded to the view model.
 */
package com.syvonix.chat.uicomponents.screens

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.syvonix.chat.fragments.startReactionsBottomSheetDialogFragment
import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.ui.theme.SessionChatTheme
import com.syvonix.chat.uicomponents.views.channels.ChannelsToolBar
import com.syvonix.chat.uicomponents.views.chat.ChatNewMessagesBubble
import com.syvonix.chat.uicomponents.views.chat.ChatTextField
import com.syvonix.chat.uicomponents.views.chat.general.PinnedQuestionView
import com.syvonix.chat.uicomponents.views.chat.general.ShortPinnedQuestionView
import com.syvonix.chat.uicomponents.views.chat.SessionMessageView
import com.syvonix.chat.uicomponents.views.chat.general.UserBannedView
import com.syvonix.chat.uicomponents.views.chat.messages.failed.FailedToDeliverSessionChatMessage
import com.syvonix.chat.uicomponents.views.reactions.ReactionBubbleContainer
import com.syvonix.chat.uicomponents.views.userreaction.ErrorView
import com.syvonix.chat.uicomponents.views.skeletons.SkeletonColorAnimation
import com.syvonix.chat.viewmodel.session.SessionChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Each collectAsState below recomposes the screen whenever its flow emits, so every derived flag
 * and effect in here reacts to view-model changes without extra wiring.
 */
@Composable
fun SessionChatScreen(
    sessionChatViewModel: SessionChatViewModel,
    activity: AppCompatActivity?
) {

    val messages: List<MessageUiState> by sessionChatViewModel.messagesState.collectAsState()
    val loadingState: ChatLoadingState by sessionChatViewModel.loadingStatus.collectAsState()
    val newMessage: MessageUiState? by sessionChatViewModel.newMessageStatus.collectAsState()
    val chatReady by sessionChatViewModel.chatReadyStatus.collectAsState()
    val userBanned by sessionChatViewModel.userBannedState.collectAsState()
    val pinnedMessageState by sessionChatViewModel.pinnedQuestionState.collectAsState()

    val lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current
    val lifecycle: Lifecycle = lifecycleOwner.lifecycle
    // Starts at ON_ANY until the observer delivers the first real event.
    val currentLifecycleEvent: MutableState<Lifecycle.Event> = remember { mutableStateOf(Lifecycle.Event.ON_ANY) }
    // Keyed on the lifecycle, so a new owner removes the old observer and registers a fresh one.
    DisposableEffect(
        key1 = lifecycle,
        effect = {
            val observer = LifecycleEventObserver { _, event ->
                currentLifecycleEvent.value = event
                // Every event is passed on, so the view model learns about start, stop and similar
                // events directly from the screen's host.
                sessionChatViewModel.onLifeCycleEvent(event)
            }
            lifecycle.addObserver(observer)
            onDispose {
                lifecycle.removeObserver(observer)
            }
        }
    )

    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    val showNewMessagesBubble = remember { mutableStateOf(false) }

    val density = LocalDensity.current

    // The pinned question starts in its large form; scrolling collapses it and tapping the short
    // form expands it again.
    val isPinnedMessageLargeView = remember { mutableStateOf(true) }
    // True only once loading has ended and the 1dp "end of scroll" spacer emitted by
    // sessionChatItems is on screen, meaning the user sees the top of the whole history.
    val isLastItemVisible by remember {
        derivedStateOf {
            listState.layoutInfo.visibleItemsInfo.any{
                loadingState == ChatLoadingState.LoadingEnd && it.key == "end of scroll"
            }
        }
    }

    // This runs during composition, so any list scroll while a pin exists switches the pinned view
    // to its short form on that same pass.
    if(pinnedMessageState != null && isPinnedMessageLargeView.value && listState.isScrollInProgress)
        isPinnedMessageLargeView.value = false

    val pinnedQuestionHeight = remember { mutableStateOf(0.dp) }

    // When the end is visible or there is no pin, the pinned views are not composed, but the 7dp
    // shadow strip would keep the measured height positive and hold itself at 7dp. Forcing 0dp
    // here makes the strip 0dp too, so the next measurement stays at 0 and the list loses its top
    // padding.
    LaunchedEffect(isLastItemVisible, pinnedMessageState) {
        if(isLastItemVisible || pinnedMessageState == null)
            pinnedQuestionHeight.value = 0.dp
    }

    val reactionsMessage = remember { mutableStateOf<MessageUiState?>(null) }
    val reactionBubblePositionX = remember { mutableStateOf<Dp?>(null) }
    val reactionBubblePositionY = remember { mutableStateOf<Dp?>(null) }
    val toolbarHeight = remember { mutableStateOf(0.dp) }
    val showReactionBubble = remember { mutableStateOf(false) }

    // Re-runs each time a new message arrives. If no reaction bubble is open and the message is
    // the user's own, or the first visible item has a 0px scroll offset, the list jumps to index
    // 0. Otherwise, after 100ms, the bubble is shown when the reaction bubble is open or the
    // offset is non-zero.
    LaunchedEffect(newMessage) {
        newMessage?.let {
            if (showReactionBubble.value.not() &&
                (it.isSelfMessage || listState.firstVisibleItemScrollOffset == 0)
            ) {
                // Launched in the composition scope rather than the effect, so the animation is
                // not cancelled when the next message restarts this effect.
                coroutineScope.launch { listState.animateScrollToItem(0) }
            } else {
                delay(100)
                showNewMessagesBubble.value =
                    showReactionBubble.value || listState.firstVisibleItemScrollOffset != 0
            }
        }
    }

    SessionChatTheme {

        Box {

            Column(
                modifier = Modifier
                    .fillMaxSize()
            ) {
                // The toolbar's measured height is handed to ReactionBubbleContainer so the bubble
                // can be positioned below it.
                ChannelsToolBar(
                    modifier = Modifier.onGloballyPositioned { toolbarHeight.value = with(density) { it.size.height.toDp() } },
                    activity = activity,
                    title = sessionChatViewModel.getChannelName(),
                    isSmallTitle = true,
                    mainColor = sessionChatViewModel.getMainColor(),
                    onBackClick = { onToolbarBackClick(activity) }
                )

                Box(
                    modifier = Modifier
                        .weight(1f)
                        .background(MaterialTheme.colors.background)
                        .wrapContentSize(Alignment.TopCenter)
                ) {

                    // With reverseLayout, index 0 sits at the bottom, so animateScrollToItem(0)
                    // shows the newest messages. Items emitted after the messages, such as the
                    // loading indicator and the end spacer, appear above the oldest one.
                    LazyColumn(
                        reverseLayout = true,
                        contentPadding = PaddingValues(top = pinnedQuestionHeight.value),
                        state = listState
                    ) {
                        sessionChatItems(
                            messages = messages,
                            loadingState = loadingState,
                            model = sessionChatViewModel,
                            newMessage = newMessage,
                            chatReady = chatReady,
                            reactionBubblePositionX = reactionBubblePositionX,
                            reactionBubblePositionY = reactionBubblePositionY,
                            reactionsMessage = reactionsMessage,
                            showReactionBubble = showReactionBubble,
                            coroutineScope = coroutineScope,
                            listState = listState,
                            pinnedMessage = pinnedMessageState,
                            userBanned = userBanned,
                            activity = activity,
                            showNewMessagesBubble = showNewMessagesBubble
                        )
                    }

                    // Pinned question area; its measured height pads the top of the list
                    Box(
                        modifier = Modifier.onGloballyPositioned {
                            // Feeds the list's top padding, so messages scroll under the pinned
                            // area without being hidden behind it at rest.
                            pinnedQuestionHeight.value = with(density) { it.size.height.toDp() }
                        }
                    ) {
                        // A 7dp shadowed strip along the bottom edge of the pinned area, drawn
                        // only while that area has a positive height.
                        Box(
                            modifier = Modifier
                                .shadow(10.dp)
                                .height(if(pinnedQuestionHeight.value > 0.dp) 7.dp else 0.dp)
                                .fillMaxWidth()
                                .align(Alignment.BottomCenter)
                        )

                        // The pin is hidden once the user reaches the top of history, which in
                        // turn lets the effect above clear the padding.
                        if(isLastItemVisible.not() && pinnedMessageState != null) {
                            if (isPinnedMessageLargeView.value) {
                                PinnedQuestionView(
                                    sessionMessage = pinnedMessageState!!,
                                    mainColor = sessionChatViewModel.getMainColor(),
                                    userLabel = pinnedMessageState!!.let {
                                        sessionChatViewModel.getUserLabel(it.channelId, it.memberProviderId)
                                                                         },
                                    isUserBanned = userBanned,
                                    onAttendeeDetailsClicked = { onPinnedClick(sessionChatViewModel, activity, pinnedMessageState) },
                                    onReplyClicked = { messageId ->
                                        sessionChatViewModel.startChatThreadScreen(activity, messageId)
                                    },
                                    showReactionsBottomSheet = { reaction, message ->
                                        showReactionsBottomSheet(activity, message, reaction)
                                    },
                                    showReactionsBubble = { positionX, positionY, message ->
                                        reactionBubblePositionX.value = positionX
                                        reactionBubblePositionY.value = positionY
                                        reactionsMessage.value = message
                                        showReactionBubble.value = true
                                    },
                                    onReactionClicked = { reaction ->
                                        pinnedMessageState?.let { sessionChatViewModel.onReactionClicked(it, reaction) }
                                    },
                                    onPinnedQuestionClicked = { isPinnedMessageLargeView.value = false }
                                )
                            } else {
                                ShortPinnedQuestionView(
                                    sessionMessage = pinnedMessageState!!,
                                    onMessageClicked = { isPinnedMessageLargeView.value = true }
                                )
                            }
                        }
                    }

                    // The bubble is hidden again in its own click handler after it scrolls the
                    // list to the newest message.
                    if (showNewMessagesBubble.value)
                        Box(
                            modifier = Modifier
                                .align(Alignment.BottomCenter)
                                .padding(10.dp)
                        ) {
                            ChatNewMessagesBubble(
                                onClick = {
                                    coroutineScope.launch { listState.animateScrollToItem(0) }
                                    showNewMessagesBubble.value = false
                                }
                            )
                        }
                }

                // A banned user gets the banned notice with the contact email in place of the
                // input field. Otherwise the field stays disabled until the chat reports ready.
                if (userBanned)
                    UserBannedView(activity, sessionChatViewModel.getContactEmail())
                else
                    ChatTextField(
                        onTyping = { },
                        isEnabled = chatReady,
                        mainColor = sessionChatViewModel.getMainColor(),
                        hideKeyboardAfterMessaging = true,
                        sendMessage = { message ->
                            sessionChatViewModel.sendMessage(message) }
                    )
            }

            // Placed after the Column inside the outer Box, so it draws on top of the toolbar,
            // list and input. Both the list items and the pinned view open it by setting the
            // position, the message and the show flag.
            ReactionBubbleContainer(
                show = showReactionBubble.value,
                positionX = reactionBubblePositionX.value,
                positionY = reactionBubblePositionY.value,
                toolbarHeight = toolbarHeight.value,
                onDismiss = { showReactionBubble.value = false },
                onReaction = { reaction ->
                    // Nothing to react to when no message is selected
                    reactionsMessage.value?.let { messageUiState ->
                        sessionChatViewModel.onReactionClicked(messageUiState, reaction)
                    }
                    showReactionBubble.value = false
                }
            )
        }
    }
}

/**
 * Shows the animated placeholder messages from SessionChatScreenItems.
 */
@Composable
fun SessionChatLoadingSkeleton() {
    SkeletonColorAnimation(
        content = SessionChatScreenItems.messageSkeletons)
}

/**
 * Does nothing when there is no activity, since the bottom sheet needs its support fragment
 * manager.
 */
internal fun showReactionsBottomSheet(
    activity: AppCompatActivity?,
    sessionMessage: MessageUiState?,
    reaction: String?
) {
    activity?.supportFragmentManager?.let {
        startReactionsBottomSheetDialogFragment(
            it,
            sessionMessage,
            reaction
        )
    }
}

/**
 * Compares the last visible index with the final index. On an empty list lastOrNull() gives null
 * and totalItemsCount - 1 is -1, so the result is false.
 */
fun LazyListState.isScrolledToTheEnd() =
    layoutInfo.visibleItemsInfo.lastOrNull()?.index == layoutInfo.totalItemsCount - 1

/**
 * Emits the list content in a fixed order: a placeholder when there are no messages, the messages
 * keyed by id, a loading row while more are loading, and the "end of scroll" spacer once loading
 * has ended. The spacer's key must match the one checked in SessionChatScreen.
 */
fun LazyListScope.sessionChatItems(
    messages: List<MessageUiState>,
    loadingState: ChatLoadingState,
    model: SessionChatViewModel,
    newMessage: MessageUiState?,
    chatReady: Boolean,
    reactionBubblePositionX: MutableState<Dp?>,
    reactionBubblePositionY: MutableState<Dp?>,
    reactionsMessage: MutableState<MessageUiState?>,
    showReactionBubble: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    pinnedMessage: MessageUiState?,
    userBanned: Boolean,
    activity: AppCompatActivity?,
    showNewMessagesBubble: MutableState<Boolean>
) {
    // With no messages, an error state offers a retry, a finished load shows the welcome bubble,
    // and any other state shows the skeleton.
    if (messages.isEmpty()) {
        when (loadingState) {
            is ChatLoadingState.Error -> item { ErrorView { model.tryAgainError(loadingState.error) } }
            ChatLoadingState.LoadingEnd -> item(content = SessionChatScreenItems.welcomeBubbleItem)
            else -> item(content = SessionChatScreenItems.loadingSkeletonItem)
        }
    }
    // Keys come from messageId, so ids must be unique within the list, and each row keeps its
    // state when new messages are inserted at index 0.
    itemsIndexed(messages, key = { _, message -> message.messageId }) { index, message ->
        // The oldest loaded message is on screen: load the page before it
        if (index == messages.lastIndex) {
            // Keyed on the list size, so pagination starts once per page. With 50 messages,
            // composing index 49 calls paginate. After 100 arrive, index 99 runs a new effect
            // keyed 100, while recomposing at 50 would not call it again.
            LaunchedEffect(messages.size) { model.paginate() }
        }
        val userLabel = model.getUserLabel(message.channelId, message.memberProviderId)
        // Undelivered messages get a retry row that resends the same id and text instead of the
        // normal view with reactions and replies.
        if (message.type == MessageType.Fault) {
            FailedToDeliverSessionChatMessage(
                sessionMessage = message,
                isFirst = index == 0,
                mainColor = model.getMainColor(),
                label = userLabel,
                onAttendeeDetailsClicked = { },
                tryAgain = { model.tryAgainMessage(message.messageId, message.messageText) }
            )
        } else {
            // Reaction bubble taps write into the screen's shared states, so a single container
            // outside the list serves every row.
            SessionMessageView(
                sessionMessage = message,
                isFirst = index == 0,
                mainColor = model.getMainColor(),
                userLabel = userLabel,
                isUserBanned = userBanned,
                onAttendeeDetailsClicked = { model.startChatActivity(activity, message) },
                onReplyClicked = { messageId -> model.startChatThreadScreen(activity, messageId) },
                showReactionsBottomSheet = { reaction, sessionMessage ->
                    showReactionsBottomSheet(activity, sessionMessage, reaction)
                },
                showReactionsBubble = { positionX, positionY, sessionMessage ->
                    reactionBubblePositionX.value = positionX
                    reactionBubblePositionY.value = positionY
                    reactionsMessage.value = sessionMessage
                    showReactionBubble.value = true
                },
                onReactionClicked = { reaction -> model.onReactionClicked(message, reaction) }
            )
        }
    }
    // The loading row is added only when messages already exist, because the empty case already
    // shows the skeleton.
    if (messages.isNotEmpty() && loadingState == ChatLoadingState.LoadingMore) {
        item(content = SessionChatScreenItems.loadingMoreItem)
    }
    if (loadingState == ChatLoadingState.LoadingEnd) {
        // A 1dp spacer whose only role is to be detected as visible by SessionChatScreen's
        // end-of-history check.
        item(key = "end of scroll") { Spacer(modifier = Modifier.height(1.dp)) }
    }
}

private fun onToolbarBackClick(activity: AppCompatActivity?) {
    // Does nothing when the screen has no activity.
    activity?.onBackPressed()
}

// A click on the pinned question's author opens a 1:1 chat with them
private fun onPinnedClick(
    sessionChatViewModel: SessionChatViewModel,
    activity: AppCompatActivity?,
    pinnedMessage: MessageUiState?
) {
    pinnedMessage?.let { sessionChatViewModel.startChatActivity(activity, it) }
}
