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
import androidx.compose.foundation.lazy.LazyColumn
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
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.ui.theme.SessionChatTheme
import com.syvonix.chat.uicomponents.views.channels.ChannelsToolBar
import com.syvonix.chat.uicomponents.views.chat.ChatNewMessagesBubble
import com.syvonix.chat.uicomponents.views.chat.ChatTextField
import com.syvonix.chat.uicomponents.views.chat.general.PinnedQuestionView
import com.syvonix.chat.uicomponents.views.chat.general.ShortPinnedQuestionView
import com.syvonix.chat.uicomponents.views.chat.general.UserBannedView
import com.syvonix.chat.uicomponents.views.reactions.ReactionBubbleContainer
import com.syvonix.chat.uicomponents.views.skeletons.SkeletonColorAnimation
import com.syvonix.chat.viewmodel.session.SessionChatViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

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
    val currentLifecycleEvent: MutableState<Lifecycle.Event> = remember { mutableStateOf(Lifecycle.Event.ON_ANY) }
    DisposableEffect(
        key1 = lifecycle,
        effect = {
            val observer = LifecycleEventObserver { _, event ->
                currentLifecycleEvent.value = event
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

    val isPinnedMessageLargeView = remember { mutableStateOf(true) }
    val isLastItemVisible by remember {
        derivedStateOf {
            listState.layoutInfo.visibleItemsInfo.any{
                loadingState == ChatLoadingState.LoadingEnd && it.key == "end of scroll"
            }
        }
    }

    if(pinnedMessageState != null && isPinnedMessageLargeView.value && listState.isScrollInProgress)
        isPinnedMessageLargeView.value = false

    val pinnedQuestionHeight = remember { mutableStateOf(0.dp) }

    LaunchedEffect(isLastItemVisible, pinnedMessageState) {
        if(isLastItemVisible || pinnedMessageState == null)
            pinnedQuestionHeight.value = 0.dp
    }

    val reactionsMessage = remember { mutableStateOf<MessageUiState?>(null) }
    val reactionBubblePositionX = remember { mutableStateOf<Dp?>(null) }
    val reactionBubblePositionY = remember { mutableStateOf<Dp?>(null) }
    val toolbarHeight = remember { mutableStateOf(0.dp) }
    val showReactionBubble = remember { mutableStateOf(false) }

    LaunchedEffect(newMessage) {
        newMessage?.let {
            if (showReactionBubble.value.not() &&
                (it.isSelfMessage || listState.firstVisibleItemScrollOffset == 0)
            ) {
                coroutineScope.launch { listState.animateScrollToItem(0) }
            } else {
                delay(100)
                showNewMessagesBubble.value =
                    showReactionBubble.value || listState.firstVisibleItemScrollOffset != 0
            }
        }
    }

    SessionChatTheme {

        Box
        {

            Column(
                modifier = Modifier
                    .fillMaxSize()
            ) {
                ChannelsToolBar(
                    modifier = Modifier.onGloballyPositioned { toolbarHeight.value = with(density) { it.size.height.toDp() } },
                    isDarkTheme = false,
                    channelName = sessionChatViewModel.channelName,
                    mainColor = sessionChatViewModel.mainColor,
                    onBackClick = { onToolbarBackClick() },
                    activity = activity
                )

                Box(
                    modifier = Modifier
                        .weight(1f)
                        .background(MaterialTheme.colors.background)
                        .wrapContentSize(Alignment.TopCenter)
                ) {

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
                            pinnedQuestionHeight.value = with(density) { it.size.height.toDp() }
                        }
                    ) {
                        Box(
                            modifier = Modifier
                                .shadow(10.dp)
                                .height(if(pinnedQuestionHeight.value > 0.dp) 7.dp else 0.dp)
                                .fillMaxWidth()
                                .align(Alignment.BottomCenter)
                        )

                        if(isLastItemVisible.not() && pinnedMessageState != null) {
                            if (isPinnedMessageLargeView.value) {
                                PinnedQuestionView(
                                    message = pinnedMessageState!!,
                                    mainColor = sessionChatViewModel.mainColor,
                                    userLabel = pinnedMessageState!!.let {
                                        sessionChatViewModel.getUserLabel(it.channelId, it.memberProviderId)
                                                                         },
                                    isDarkTheme = false,
                                    isUserBanned = userBanned,
                                    onClick = { onPinnedClick(sessionChatViewModel, activity, pinnedMessageState) },
                                    onLinkClick = { link ->
                                        onPinnedLinkClick(sessionChatViewModel, activity, pinnedMessageState, link)
                                    },
                                    onReactionsClick = { reaction, message ->
                                        showReactionsBottomSheet(activity, message, reaction)
                                    },
                                    onLongClick = { positionX, positionY, message ->
                                        reactionBubblePositionX.value = positionX
                                        reactionBubblePositionY.value = positionY
                                        reactionsMessage.value = message
                                        showReactionBubble.value = true
                                    },
                                    onReactionClick = { reaction ->
                                        sessionChatViewModel.sendReaction(pinnedMessageState, reaction)
                                    },
                                    onCollapse = { isPinnedMessageLargeView.value = false }
                                )
                            } else {
                                ShortPinnedQuestionView(
                                    message = pinnedMessageState!!,
                                    onClick = { isPinnedMessageLargeView.value = true }
                                )
                            }
                        }
                    }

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

                if (userBanned)
                    UserBannedView(activity, sessionChatViewModel.contactEmail)
                else
                    ChatTextField(
                        onFocus = { },
                        isEnabled = chatReady,
                        mainColor = sessionChatViewModel.mainColor,
                        isSessionChat = true,
                        onSend = { message ->
                            sessionChatViewModel.sendMessage(message) }
                    )
            }

            ReactionBubbleContainer(
                show = showReactionBubble.value,
                positionX = reactionBubblePositionX.value,
                positionY = reactionBubblePositionY.value,
                toolbarHeight = toolbarHeight.value,
                onDismiss = { showReactionBubble.value = false },
                onReaction = { reaction ->
                    showReactionBubble.value = false
                    sessionChatViewModel.sendReaction(reactionsMessage.value, reaction)
                }
            )
        }
    }
}

@Composable
fun SessionChatLoadingSkeleton() {
    SkeletonColorAnimation(
        skeleton = @Composable {
            ChatMessageSkeleton()
        })
}

private fun showReactionsBottomSheet(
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

fun LazyListState.isScrolledToTheEnd() =
    layoutInfo.visibleItemsInfo.lastOrNull()?.index == layoutInfo.totalItemsCount - 1
