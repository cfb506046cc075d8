/*
 * Keeps the state of one Stream chat channel for a screen and exposes it as flows. It tracks the
 * loaded messages, the unread count, typing, the loading status and the pinned message.
 * initModerator stores the channel type and the scope, then starts collecting chat events. One of
 * the register… methods then waits for the connection and either creates the channel or loads its
 * first page of messages. Live events then pass through processChatEvent, which adds messages,
 * applies reactions, toggles typing and refreshes the pinned message. All Stream calls rely on the
 * shared _channelId and channelType. The message list is kept newest-first: new messages are
 * prepended and older pages are appended.
 */
package com.syvonix.chat.moderators

import android.content.Context

import com.syvonix.chat.R
import com.syvonix.chat.model.mappers.MessageUiStateMapper
import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.moderators.helpers.RefreshTimeFramesManager
import com.syvonix.chat.moderators.helpers.SyncHistoryManager
import com.syvonix.chat.moderators.session.PinnedMessageManager
import com.syvonix.chat.stream.StreamChat
import com.syvonix.chat.stream.StreamConnectionState
import com.syvonix.chat.usecases.ChannelDetailsUiState
import com.syvonix.chat.usecases.CreateChannelUseCase
import com.syvonix.chat.usecases.NotificationChatEventsUseCase
import com.syvonix.chat.util.ChatReporter
import com.syvonix.chat.util.DateHelper
import com.syvonix.chat.util.getIdFromCid
import com.syvonix.chat.util.MessageUiStateTimeFrameUpdate

import io.getstream.chat.android.client.api.models.Pagination
import io.getstream.chat.android.client.api.models.QueryChannelRequest
import io.getstream.chat.android.client.call.Call
import io.getstream.chat.android.client.channel.ChannelClient
import io.getstream.chat.android.client.events.ChatEvent
import io.getstream.chat.android.client.events.ConnectedEvent
import io.getstream.chat.android.client.events.DisconnectedEvent
import io.getstream.chat.android.client.events.MessageDeletedEvent
import io.getstream.chat.android.client.events.MessageUpdatedEvent
import io.getstream.chat.android.client.events.NewMessageEvent
import io.getstream.chat.android.client.events.NotificationMessageNewEvent
import io.getstream.chat.android.client.events.ReactionDeletedEvent
import io.getstream.chat.android.client.events.ReactionNewEvent
import io.getstream.chat.android.client.events.TypingStartEvent
import io.getstream.chat.android.client.events.TypingStopEvent
import io.getstream.chat.android.client.models.Channel
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.Reaction
import io.getstream.chat.android.client.utils.Result

import java.util.Date

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Every mutating path builds a new ArrayList and assigns it to the flow, so collectors see a new
 * value. Reaction, deletion and reply updates go through messagesOperationModerator instead.
 */
class ChatModeratorImpl @Inject constructor(
    private val appContext: Context,
    private val streamChat: StreamChat,
    private val createChannelUseCase: CreateChannelUseCase,
    private val notificationChatEventsUseCase: NotificationChatEventsUseCase,
    private val messageUiStateMapper: MessageUiStateMapper,
    private val syncHistoryManager: SyncHistoryManager,
    private val refreshTimeFramesManager: RefreshTimeFramesManager,
    private val messagesOperationModerator: MessagesOperationModerator,
    private val chatReporter: ChatReporter,
    private val pinnedMessageManager: PinnedMessageManager,
) : ChatModerator {

    companion object {
        /**
         * Page size for each query. A page with fewer messages than this marks the end of the
         * history.
         */
        private const val PAGE = 25
        /**
         * Wait before retrying a failed request for an older page. A failed first-page load is not
         * retried.
         */
        private const val ERROR_TIME_DELAY = 5_000L
        /**
         * Idle time after the last typing() call before stopTyping is sent.
         */
        private const val STOP_TYPING_EVENT_DELAY_MILLIS = 1_000L
        /**
         * Interval between repeated keystroke events while the user keeps typing.
         */
        private const val TYPING_EVENT_DELAY_MILLIS = 1_200L
    }

    /**
     * Stays PRIVATE until initModerator sets it, and every channel call builds its client from
     * this alias.
     */
    private var channelType: ChannelType = ChannelType.PRIVATE
    /**
     * Replaced by the caller's scope in initModerator. It is only used to launch delayed
     * pagination retries.
     */
    private var moderatorScope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    private var _channelId: String? = null
    override val channelId: String?
        get() = _channelId

    /**
     * Ordered newest-first: index 0 is the latest message, and the last index is the oldest one
     * loaded, which paginate uses as its cursor.
     */
    private val _messagesState = MutableStateFlow<ArrayList<MessageUiState>>(arrayListOf())
    override val messagesState: MutableStateFlow<ArrayList<MessageUiState>> = _messagesState

    /**
     * Starts from the count streamChat holds when this object is built, before any event arrives.
     */
    private val _unreadCountState = MutableStateFlow<Int?>(streamChat.unreadChannelsCount)
    override val unreadCountState: MutableStateFlow<Int?> = _unreadCountState

    private val _typingState = MutableStateFlow(false)
    override val typingState: MutableStateFlow<Boolean> = _typingState

    private val _loadingStatus = MutableStateFlow<ChatLoadingState>(ChatLoadingState.Idle)
    override val loadingState: MutableStateFlow<ChatLoadingState> = _loadingStatus

    private val _newMessageStatus = MutableStateFlow<MessageUiState?>(null)
    override val newMessageState: MutableStateFlow<MessageUiState?> = _newMessageStatus

    private val _chatReadyStatus = MutableStateFlow<Boolean>(false)
    override val chatReadyState: MutableStateFlow<Boolean> = _chatReadyStatus

    override val pinnedMessageState: MutableStateFlow<MessageUiState?>
        get() = pinnedMessageManager.pinnedMessage

    /**
     * A new client is built on every access from the current type and id. While no id is set this
     * is null, so each call made through it quietly does nothing.
     */
    private val channelClient: ChannelClient?
        get() {
            if (_channelId != null) {
                return streamChat.client.channel(channelType.alias, _channelId!!)
            }
            return null
        }

    /**
     * Remembered from the last sendMessage so tryAgainMessage can resend with the same name.
     */
    private var channelName = ""

    /**
     * Job of the repeating keystroke loop. It is null or inactive when no loop is running.
     */
    private var startTypingJob: Job? = null
    /**
     * Job of the pending delayed stop. Each typing() call replaces it.
     */
    private var stopTypingJob: Job? = null

    /**
     * The id must be set before fetchMessages, watchChannel and markChannelAsRead, because all
     * three build their client from _channelId. Any result other than Success shows a connection
     * error.
     */
    private suspend fun createChannel(eventId: String, userId: Long) {
        when (val createChannelState = createChannelUseCase.createChannel(eventId, userId)) {
            is ChannelDetailsUiState.Success -> {
                _channelId = createChannelState.channelDetailsState.id
                fetchMessages()
                watchChannel()
                markChannelAsRead()
            }

            else -> {
                _loadingStatus.value = ChatLoadingState.Error(ChatError.StreamConnectionError)
            }
        }
    }

    /**
     * Suspends for as long as the connection flow keeps emitting. The channel is created only on a
     * Connected state while no id exists, so later reconnects do not create it again.
     */
    override suspend fun registerConnectionAndCreateChannel(userId: Long, eventId: String) {
        _loadingStatus.value = ChatLoadingState.Loading

        streamChat.connectionState.collect { connectionState ->

            if (connectionState == StreamConnectionState.Connected && _channelId == null) {
                createChannel(eventId, userId)
            }
            if (connectionState == StreamConnectionState.Error) {
                _loadingStatus.value = ChatLoadingState.Error(ChatError.StreamConnectionError)
            }
        }
    }

    override suspend fun registerConnectionAndFetchMessages(channelId: String) {
        // Set before collecting so the first fetch already has a channel client.
        this._channelId = channelId
        _loadingStatus.value = ChatLoadingState.Loading

        streamChat.connectionState.collect { connectionState ->
            if (connectionState == StreamConnectionState.Connected && !_chatReadyStatus.value) {
                fetchMessages()
            }

            if (connectionState == StreamConnectionState.Error) {
                _loadingStatus.value = ChatLoadingState.Error(ChatError.StreamConnectionError)
            }
        }
    }

    /**
     * For another channel the reported count is taken as is. For the open channel it may only go
     * down: with a current 3, a reported 2 is stored but a reported 5 keeps 3. The open channel is
     * then marked read.
     */
    override suspend fun registerUnreadChannelsCountEvent() {
        notificationChatEventsUseCase.unreadChannelsCountEvent.collect { channels ->
            if (channels != null) {
                if (_channelId != channels.channelId) {
                    _unreadCountState.value = channels.unreadCount
                } else {
                    if (_unreadCountState.value != null) {
                        if (channels.unreadCount < _unreadCountState.value!!) {
                            _unreadCountState.value = channels.unreadCount
                        }
                    }
                    markChannelAsRead()
                }
            }
        }
    }

    /**
     * The collection runs in the caller's scope and ends when that scope is cancelled.
     */
    private fun registerChatEvent(viewModelScope: CoroutineScope) {
        viewModelScope.launch {
            notificationChatEventsUseCase.chatEvent.collect { chatEvent ->
                processChatEvent(chatEvent)
            }
        }
    }

    /**
     * Every branch except Connected and Disconnected acts only on events for the current channel
     * id. Events for other channels fall through with no effect.
     */
    private fun processChatEvent(chatEvent: ChatEvent?) {
        if (chatEvent is NewMessageEvent && chatEvent.channelId == _channelId) {
            addNewMessage(chatEvent.message)
        } else if (chatEvent is NotificationMessageNewEvent && chatEvent.channelId == _channelId) {
            addNewMessage(chatEvent.message)
        } else if (chatEvent is TypingStartEvent && chatEvent.channelId == _channelId) {
            // Typing events from the signed-in user are ignored, so the indicator only shows other
            // people typing.
            if (chatEvent.user.id != streamChat.client.getCurrentUser()?.id) {
                _typingState.value = true
            }
        } else if (chatEvent is TypingStopEvent && chatEvent.channelId == _channelId) {
            if (chatEvent.user.id != streamChat.client.getCurrentUser()?.id) {
                _typingState.value = false
            }
        } else if (chatEvent is ReactionNewEvent && chatEvent.channelId == _channelId) {
            // A reaction is applied to the list only if the message is already loaded. Reactions
            // on unloaded messages are dropped.
            if (_messagesState.value.any { it.messageId == chatEvent.message.id }) {
                messagesOperationModerator.addMessageReactions(
                    _messagesState,
                    chatEvent.message,
                    chatEvent.reaction.type,
                    chatEvent.user.id,
                )
            }
            // The pinned message is a separate state, so it gets the same reaction update on its
            // own.
            if (chatEvent.message.id == pinnedMessageState.value?.messageId) {
                    messagesOperationModerator.addSingleMessageReaction(
                        pinnedMessageState,
                        chatEvent.message,
                        chatEvent.reaction.type,
                        chatEvent.user.id,
                    )
            }
        } else if (chatEvent is ReactionDeletedEvent && chatEvent.channelId == _channelId) {
            if (_messagesState.value.any { it.messageId == chatEvent.message.id }) {
                messagesOperationModerator.removeMessageReactions(
                    _messagesState,
                    chatEvent.message,
                    chatEvent.reaction.type,
                    chatEvent.user.id,
                )
            }
            if (chatEvent.message.id == pinnedMessageState.value?.messageId) {
                    messagesOperationModerator.removeSingleMessageReactions(
                        pinnedMessageState,
                        chatEvent.message,
                        chatEvent.reaction.type,
                        chatEvent.user.id,
                    )
            }
        } else if (chatEvent is ConnectedEvent) {
            // After a reconnect, missed events for the cid "type:id" are replayed back through
            // this same method. The channel is then watched again and the pinned message is
            // refetched.
            if (_channelId != null) syncHistoryManager.syncHistory(listOf(channelType.alias + ":" + _channelId)) { event ->
                processChatEvent(event)
            }
            watchChannel()
            _channelId?.let {
                pinnedMessageManager.fetchPinnedMessage(channelId = it)
            }
        } else if (chatEvent is DisconnectedEvent) {
            // Lets syncHistoryManager update its last synced connection date before the next
            // ConnectedEvent requests a sync.
            syncHistoryManager.updateLastSyncedConnectionDate()
        } else if (chatEvent is MessageDeletedEvent && chatEvent.channelId == _channelId) {
            messagesOperationModerator.markMessageAsDeleted(_messagesState, chatEvent)
            // If the pinned message itself was deleted, the pinned state is reloaded from the
            // server.
            if (chatEvent.message.id == pinnedMessageState.value?.messageId) {
                pinnedMessageManager.fetchPinnedMessage(chatEvent.channelId)
            }
        } else if (chatEvent is MessageUpdatedEvent && chatEvent.channelId == _channelId) {
            /* Refresh the pinned message */
            pinnedMessageManager.fetchPinnedMessage(channelId = _channelId ?: "")
        }
    }

    /**
     * Call this before the register… methods, otherwise the PRIVATE default type and the IO scope
     * apply.
     */
    override fun initModerator(viewModelScope: CoroutineScope, channelType: ChannelType) {
        this.channelType = channelType
        moderatorScope = viewModelScope
        registerChatEvent(viewModelScope)
    }

    /**
     * Watching again on start restores live events. The periodic refresh rewrites each message's
     * time frame on the whole list.
     */
    override fun onStart() {
        watchChannel()
        refreshTimeFramesManager.startRefreshTimeFrames {
            _messagesState.value =
                MessageUiStateTimeFrameUpdate.updateTimeFrames(_messagesState.value)
        }
    }

    override fun onStop() {
        // Cleared so a stale "typing" indicator does not remain after the screen stops.
        _typingState.value = false
        refreshTimeFramesManager.stopRefreshTimeFrames()
    }

    override fun showLoadingState() {
        _loadingStatus.value = ChatLoadingState.Loading
    }

    override fun showErrorState() {
        _loadingStatus.value = ChatLoadingState.Error(ChatError.StreamConnectionError)
    }

    override fun onReactionClicked(message: MessageUiState, reaction: String) {
        // Acts as a toggle: an existing own reaction is deleted, otherwise a new one is sent with
        // score 1. Both results are ignored, and the list changes only when the matching reaction
        // event arrives.
        if (message.ownReactions.contains(reaction)) {
            channelClient?.deleteReaction(message.messageId, reaction)?.enqueue { }
        } else {
            val reactionToSend = Reaction(messageId = message.messageId, type = reaction, score = 1)
            channelClient?.sendReaction(reactionToSend)?.enqueue { }
        }
    }

    override suspend fun paginate() {
        // Only Idle allows paging, so calls during Loading, LoadingMore, LoadingEnd or Error are
        // ignored. This stops overlapping requests and stops paging after the last page.
        if (_loadingStatus.value == ChatLoadingState.Idle) {
            val lastMessageIndex = _messagesState.value.size - 1
            if (lastMessageIndex >= 0) {
                // The last element is the oldest loaded message, so the next page is fetched from
                // before it.
                fetchMessages(_messagesState.value[lastMessageIndex].messageId)
            }
        }
    }

    /**
     * The message is added to the list only by the later NewMessageEvent. This callback adds local
     * entries just for a blocked or failed send.
     */
    override fun sendMessage(text: String, channelName: String, receiverId: Long?) {
        this.channelName = channelName
        val message = Message(text = text)
        channelClient
            ?.sendMessage(message)
            ?.enqueue(object : Call.Callback<Message> {
                override fun onResult(result: Result<Message>) {
                    if (result.isSuccess) {
                        val responseMessage = result.data()
                        // A blocked message is shown at once as the user's own entry of Blocked
                        // type.
                        if (responseMessage.type == MessageType.Blocked.type) {
                            addNonRegularMessage(
                                MessageUiState(
                                    channelId = responseMessage.cid.getIdFromCid(),
                                    cid = responseMessage.cid,
                                    messageId = responseMessage.id,
                                    name = responseMessage.user.name,
                                    photoUrl = MessageUiStateMapper.getPhotoUrl(responseMessage),
                                    memberProviderId = responseMessage.user.id,
                                    messageText = responseMessage.text,
                                    titleAndCompany = MessageUiStateMapper.getTitleAndCompany(
                                        MessageUiStateMapper.getTitle(responseMessage),
                                        MessageUiStateMapper.getCompany(responseMessage)
                                    ),
                                    createdAt = responseMessage.createdAt,
                                    timeText = DateHelper.getChatTimeFormat(
                                        responseMessage.createdAt,
                                        appContext
                                    ),
                                    isSelfMessage = true,
                                    type = MessageType.Blocked,
                                    repliesCount = responseMessage.replyCount,
                                    participantsPhotoUrls = MessageUiStateMapper.getParticipantsPhotoUrls(
                                        responseMessage
                                    ).toMutableList()
                                )
                            )
                        }
                        // Reporting depends on the channel type: session channels report the
                        // channel id and name, private channels report the cid, message id and
                        // receiver.
                        if (channelType.alias == ChannelType.SESSION.alias) {
                            chatReporter.reportChatMessageSentSystemInfo(responseMessage.cid.getIdFromCid(), channelName)
                        }
                        if (channelType.alias == ChannelType.PRIVATE.alias) {
                            chatReporter.reportOneOnOneChatSent(responseMessage.cid, responseMessage.id, receiverId)
                        }
                    } else {
                        // On failure a local Fault entry is shown. Its id is the current time in
                        // milliseconds, and it has an empty channel id and cid. tryAgainMessage
                        // later removes it by that id.
                        val now = Date()
                        addNonRegularMessage(
                            MessageUiState(
                                channelId = "",
                                cid = "",
                                messageId = now.time.toString(),
                                name = appContext.getString(R.string.you),
                                photoUrl = streamChat.userProfile?.photoUrl ?: "",
                                memberProviderId = streamChat.providerUserId,
                                messageText = text,
                                titleAndCompany = streamChat.userProfile?.titleAndCompany ?: "",
                                createdAt = now,
                                timeText = DateHelper.getChatTimeFormat(
                                    now,
                                    appContext
                                ),
                                isSelfMessage = true,
                                type = MessageType.Fault,
                                repliesCount = 0,
                                participantsPhotoUrls = mutableListOf()
                            )
                        )
                    }
                }
            })
    }

    override fun typing() {
        // Example: typing() at 0, 300 and 600 ms starts the loop at 0, so keystrokes go at 0 and
        // 1200 ms. Each call cancels the pending stop, so the stop set at 600 fires at 1600,
        // cancels the loop and sends stopTyping.
        if (startTypingJob == null || startTypingJob?.isActive == false) {
            repeatTypingEvent()
        }
        stopTypingJob?.cancel()

        // A fresh Job for each call, so cancelling it affects only this delayed stop.
        stopTypingJob = Job()
        CoroutineScope(Dispatchers.IO + stopTypingJob!!).launch {
            delay(STOP_TYPING_EVENT_DELAY_MILLIS)
            startTypingJob?.cancel()
            stopTypingEvent()
        }
    }

    override fun tryAgainMessage(id: String, text: String, receiverId: Long?) {
        // The failed entry is removed first so the resend does not leave a duplicate Fault entry.
        _messagesState.value = _messagesState.value.filterTo(ArrayList()) { it.messageId != id }
        sendMessage(text, channelName, receiverId)
    }

    /**
     * Loads the first page, then the pinned message, which is fetched only for session channels.
     */
    override suspend fun fetchMessages() {
        fetchMessages(null)

        if (channelType == ChannelType.SESSION) {
            _channelId?.let {
                pinnedMessageManager.fetchPinnedMessage(channelId = it)
            }
        }
    }

    private fun watchChannel() {
        // The watch result is ignored, and nothing happens while no id is set.
        _channelId?.let { id -> streamChat.client.channel(channelType.alias, id).watch().enqueue { } }
    }

    /**
     * A null cursor loads the newest page and sets Loading. A message id loads the page older than
     * it and sets LoadingMore.
     */
    private suspend fun fetchMessages(lastMessageId: String? = null) {
        val channelRequest = QueryChannelRequest()
        if (lastMessageId == null) {
            _loadingStatus.value = ChatLoadingState.Loading
            channelRequest.withMessages(PAGE)
        } else {
            _loadingStatus.value = ChatLoadingState.LoadingMore
            channelRequest.withMessages(Pagination.LESS_THAN, lastMessageId, PAGE)
        }
        channelClient
            ?.query(channelRequest)
            ?.enqueue(object : Call.Callback<Channel> {
                override fun onResult(result: Result<Channel>) {
                    if (result.isSuccess) {
                        val newMessages = result.data().messages
                        val allMessages = ArrayList<MessageUiState>()
                        // Existing messages stay first and the fetched ones are appended after
                        // them. Any fetched message whose id is already in the list is skipped, so
                        // overlapping pages do not duplicate entries.
                        allMessages += _messagesState.value
                        allMessages += messageUiStateMapper.messagesListToMessagesUiStateList(newMessages, streamChat.providerUserId)
                            .filter { message -> _messagesState.value.none { it.messageId == message.messageId } }
                        // Decoration runs on the merged list so it covers both the old and the new
                        // entries.
                        messageUiStateMapper.messagesUiDecoration(allMessages)
                        _messagesState.value = allMessages
                        // Example: 25 returned messages set Idle so paging can continue, while 12
                        // set LoadingEnd and block further paging.
                        _loadingStatus.value = if (newMessages.size < PAGE) {
                            ChatLoadingState.LoadingEnd
                        } else {
                            ChatLoadingState.Idle
                        }
                        // Set on every successful page, which stops
                        // registerConnectionAndFetchMessages from refetching on later connections.
                        _chatReadyStatus.value = true
                    } else {
                        // A failed older page is retried every 5 s with no limit in
                        // moderatorScope. A failed first page shows an error instead.
                        if (lastMessageId != null) {
                            moderatorScope.launch {
                                delay(ERROR_TIME_DELAY)
                                fetchMessages(lastMessageId)
                            }
                        } else {
                            _loadingStatus.value = ChatLoadingState.Error(ChatError.QueryMessagesError)
                        }
                    }
                }
            })
    }

    private fun addNewMessage(message: Message) {
        // Duplicate events for a message already in the list are ignored.
        if (messagesOperationModerator.messagesContains(_messagesState, message)) {
            return
        }
        // Replies are not inserted into the list. Only the reply count of the parent message,
        // including a pinned one, is updated.
        if (message.type == MessageType.Reply.type) {
            messagesOperationModerator.updateMessageRepliesCount(
                _messagesState,
                message,
                pinnedMessageState,
            )
            return
        }
        // The new message goes in front, which keeps the list newest-first.
        val newMessageList = ArrayList<MessageUiState>()
        val newMessage = messageUiStateMapper.messageToMessageUiState(message, streamChat.providerUserId).also {
            newMessageList.add(it)
        }
        newMessageList.addAll(_messagesState.value)
        messageUiStateMapper.messagesUiDecoration(newMessageList)
        _messagesState.value = newMessageList
        // Also sets newMessageState to the latest arrival.
        _newMessageStatus.value = newMessage
    }

    /**
     * Same prepend-and-decorate path as addNewMessage, but with a ready-made UI state and no
     * duplicate check.
     */
    private fun addNonRegularMessage(message: MessageUiState) {
        val newMessageList = ArrayList<MessageUiState>()
        newMessageList.add(message)
        newMessageList.addAll(_messagesState.value)
        messageUiStateMapper.messagesUiDecoration(newMessageList)
        _messagesState.value = newMessageList
        _newMessageStatus.value = message
    }

    private fun markChannelAsRead() {
        // The markRead result is ignored, and nothing happens while no id is set.
        _channelId?.let { id -> streamChat.client.markRead(channelType.alias, id).enqueue { } }
    }

    /**
     * Runs in its own scope, whose Job is stored in startTypingJob. The loop only ends when
     * typing()'s delayed stop cancels that Job.
     */
    private fun repeatTypingEvent() = CoroutineScope(Dispatchers.IO + Job().also { startTypingJob = it }).launch {
        while (isActive) {
            startTypingEvent()
            delay(TYPING_EVENT_DELAY_MILLIS)
        }
    }

    private fun startTypingEvent() {
        // Sent with no callback, so failures are not seen.
        channelClient?.keystroke()?.enqueue()
    }

    private fun stopTypingEvent() {
        // Sent with no callback, like the keystroke.
        channelClient?.stopTyping()?.enqueue()
    }
}
