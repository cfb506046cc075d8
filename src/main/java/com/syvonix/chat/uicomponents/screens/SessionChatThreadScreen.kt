package com.syvonix.chat.uicomponents.screens

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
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
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.ui.theme.SessionChatTheme
import com.syvonix.chat.uicomponents.views.chat.ChatNewMessagesBubble
import com.syvonix.chat.uicomponents.views.chat.ChatTextField
import com.syvonix.chat.uicomponents.views.chat.ChatThreadToolBar
import com.syvonix.chat.uicomponents.views.chat.general.UserBannedView
import com.syvonix.chat.uicomponents.views.reactions.ReactionBubbleContainer
import com.syvonix.chat.viewmodel.session.SessionChatThreadViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun ChatThreadScreen(
    sessionChatThreadViewModel: SessionChatThreadViewModel,
    activity: AppCompatActivity?
) {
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
    var showNewMessagesBubble by remember {
        mutableStateOf(false)
    }


    val focusTextInputRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current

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
        if (messageDeleted) {
            activity?.onBackPressed()
        }
    }

    val density = LocalDensity.current
    val reactionsMessage = remember { mutableStateOf<MessageUiState?>(null) }
    var reactionBubblePositionX: Dp? by remember { mutableStateOf(null) }
    var reactionBubblePositionY: Dp? by remember { mutableStateOf(null) }
    var toolbarHeight by remember {
        mutableStateOf(0.dp)
    }
    val showReactionBubble: MutableState<Boolean> = remember {
        mutableStateOf(false)
    }

    // Handle reactive scrolling when a new message is received. Scroll if necessary.
    LaunchedEffect(key1 = newReply) {
        if (newReply != null) {
            // If the reaction bubble is hidden and the reply is our own or the list is at the latest message
            if (showReactionBubble.value.not() &&
                (newReply!!.isSelfMessage() || listState.firstVisibleItemScrollOffset == 0)
            ) {
                scope.launch {
                    scrollToLatestMessage(scope, listState)
                }
            } else {
                showNewMessagesBubble = showReactionBubble.value || listState
                    .firstVisibleItemScrollOffset != 0
            }
        }
    }

    SessionChatTheme {
        Box {
            Column(  // Place toolbar on top, then input field below it
                modifier = Modifier
                    .fillMaxSize()
            ) {
                ChatThreadToolBar(
                    modifier = Modifier.onGloballyPositioned { layoutCoords ->
                        toolbarHeight = with(density) {
                            layoutCoords.size.height.toDp()
                        }
                    },
                    activity = activity,
                    text = stringResource(R.string.chat_thread_toolbar_title),
                    participantName = sessionChatThreadViewModel.channelName,
                    actionMode = false,
                    mainColor = sessionChatThreadViewModel.mainColor,
                    onBackPress = {
                    }
                )

                Box(  // Fill whatever vertical space is left
                    modifier = Modifier
                        .weight(weight = 1f)
                        .background(MaterialTheme.colors.background)
                    // Align content to top center
                    .wrapContentSize(Alignment.TopCenter)
                    ) {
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
                    if ( showNewMessagesBubble ) {
                        Box(modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(10.dp)) {
                            ChatNewMessagesBubble {
                                scope.launch {
                                    scrollToNewMessages(scope, listState, showNewMessagesBubble)
                                }
                            }
                        }
                    }
                }

                if (userBanned) {
                    UserBannedView(activity, sessionChatThreadViewModel.contactEmail)
                } else {
                    ChatTextField(
                        modifier = Modifier.focusRequester(focusTextInputRequester),
                        onSend = { },
                        enabled = chatReady,
                        mainColor = sessionChatThreadViewModel.mainColor,
                        isThreadChat = true,
                        onTextChanged = { text ->
                            sessionChatThreadViewModel.onChatTextChanged(text)
                        },
                    )
                }
            }

                ReactionBubbleContainer(
                    show = showReactionBubble.value,
                    reactionBubblePositionX = reactionBubblePositionX,
                    reactionBubblePositionY = reactionBubblePositionY,
                    yOffset =  toolbarHeight.value,
                    dismiss = { showReactionBubble.value = false },
                    onReaction = {
                        sessionChatThreadViewModel.onMessageReaction(reactionsMessage.value, it)
                        showReactionBubble.value = false
                    }
                )
            }
    }
}
