/*
 * Tracks one reply thread in a session channel: a parent message, its replies, the reply count,
 * loading status and one-off UI signals, all exposed as state flows. initChatThreadModerator
 * stores the channel and parent ids and subscribes to chat events.
 * registerConnectionAndQueryMessage waits for a connection and calls queryMessage, which loads the
 * parent and then the first page of replies. paginateReplies appends older pages at the end of the
 * list. New replies, reactions and deletions arrive through processChatEvent, and sendReply
 * inserts blocked or failed sends locally.
 */
package com.syvonix.chat.moderators.session

import android.content.Context
import android.widget.Toast

import com.syvonix.chat.R
import com.syvonix.chat.model.mappers.MessageUiStateMapper
import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.moderators.ChannelType
import com.syvonix.chat.moderators.ChatError
import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.moderators.MessagesOperationModerator
import com.syvonix.chat.moderators.helpers.RefreshTimeFramesManager
import com.syvonix.chat.moderators.helpers.SyncHistoryManager
import com.syvonix.chat.stream.StreamChat
import com.syvonix.chat.stream.StreamConnectionState
import com.syvonix.chat.usecases.NotificationChatEventsUseCase
import com.syvonix.chat.util.ChatReporter
import com.syvonix.chat.util.DateHelper
import com.syvonix.chat.util.getIdFromCid
import com.syvonix.chat.util.MessageUiStateTimeFrameUpdate

import io.getstream.chat.android.client.call.Call
import io.getstream.chat.android.client.events.ChatEvent
import io.getstream.chat.android.client.events.ConnectedEvent
import io.getstream.chat.android.client.events.DisconnectedEvent
import io.getstream.chat.android.client.events.MessageDeletedEvent
import io.getstream.chat.android.client.events.NewMessageEvent
import io.getstream.chat.android.client.events.NotificationMessageNewEvent
import io.getstream.chat.android.client.events.ReactionDeletedEvent
import io.getstream.chat.android.client.events.ReactionNewEvent
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.Reaction
import io.getstream.chat.android.client.utils.Result

import java.util.ArrayList
import java.util.Date

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Each change to the replies list assigns a fresh ArrayList instead of mutating the current one. A
 * StateFlow only emits when the new value differs from the old, so an in-place change would reach
 * no collector.
 */
class ChatThreadModeratorImpl @Inject constructor(
    private val appContext: Context,
    private val streamChat: StreamChat,
    private val messageUiStateMapper: MessageUiStateMapper,
    private val notificationChatEventsUseCase: NotificationChatEventsUseCase,
    private val syncHistoryManager: SyncHistoryManager,
    private val refreshTimeFramesManager: RefreshTimeFramesManager,
    private val messagesOperationModerator: MessagesOperationModerator,
    private val chatReporter: ChatReporter
) : ChatThreadModerator {

    /**
     * Empty until initChatThreadModerator runs. channelClient, watchChannel and the event filters
     * all read it, so init must come before any query or watch.
     */
    private var channelId: String = ""

    /**
     * The parent message id. It is the parentId of sent replies, the key for getReplies, and how a
     * deletion of the parent is recognised.
     */
    private var messageId: String = ""

    /**
     * Remembered by sendReply so that tryAgainReplyMessage can resend with the same name.
     */
    private var channelName: String = ""

    private val _messageState = MutableStateFlow<MessageUiState?>(null)
    /**
     * The parent message, null until queryMessage succeeds; reaction events for the parent update
     * it.
     */
    override val messageState: MutableStateFlow<MessageUiState?>
        get() = _messageState

    /**
     * Newest reply first: new replies go to index 0, and older pages are appended at the end.
     */
    private val _repliesState = MutableStateFlow(ArrayList<MessageUiState>())
    override val repliesState: MutableStateFlow<ArrayList<MessageUiState>>
        get() = _repliesState

    /**
     * Set from the parent's replyCount, then raised by one for each distinct reply event.
     */
    private val _repliesCountState = MutableStateFlow(0)
    override val repliesCountState: MutableStateFlow<Int>
        get() = _repliesCountState

    /**
     * paginateReplies only starts from Idle, so LoadingMore, LoadingEnd, Loading and Error all
     * block paging.
     */
    private val _loadingStatus = MutableStateFlow<ChatLoadingState>(ChatLoadingState.Idle)
    override val loadingState: MutableStateFlow<ChatLoadingState>
        get() = _loadingStatus

    /**
     * Becomes true once the first page of replies has loaded.
     */
    private val _chatReadyStatus = MutableStateFlow<Boolean>(false)
    override val chatReadyState: MutableStateFlow<Boolean>
        get() = _chatReadyStatus

    /**
     * The reply most recently put at the top of the list, whether from an event or a blocked or
     * failed send.
     */
    private val _newReplyStatus = MutableStateFlow<MessageUiState?>(null)
    override val newReplyState: MutableStateFlow<MessageUiState?>
        get() = _newReplyStatus

    /**
     * True when the first page came back empty; set back to false when a new reply arrives.
     */
    private val _openKeyboardStatus = MutableStateFlow(false)
    override val openKeyboardAction: MutableStateFlow<Boolean>
        get() = _openKeyboardStatus

    /**
     * Set to true when the parent message itself is deleted.
     */
    private val _messageDeletedAction = MutableStateFlow(false)
    override val messageDeletedAction: MutableStateFlow<Boolean>
        get() = _messageDeletedAction

    /**
     * A getter, so each access builds a client from the current channelId rather than the value at
     * construction.
     */
    private val channelClient get() = streamChat.client.channel(ChannelType.SESSION.alias, channelId)

    /**
     * collect does not return while the flow keeps going, so this suspends the caller. Every
     * Connected value runs queryMessage again, reloading the parent and the first page after a
     * reconnect.
     */
    override suspend fun registerConnectionAndQueryMessage() {
        _loadingStatus.value = ChatLoadingState.Loading

        streamChat.connectionState.collect { state ->
            when (state) {
                StreamConnectionState.Connected -> queryMessage()
                StreamConnectionState.Error -> _loadingStatus.value =
                    ChatLoadingState.Error(ChatError.StreamConnectionError)

                else -> {}
            }
        }
    }

    /**
     * Events are collected in the given scope, so they stop when that scope is cancelled.
     */
    override fun initChatThreadModerator(
        viewModelScope: CoroutineScope,
        channelId: String,
        messageId: String
    ) {
        this.channelId = channelId
        this.messageId = messageId

        registerChatEvent(viewModelScope)
    }

    /**
     * Each refresh tick recomputes the shown time labels and reassigns the list so collectors see
     * the change.
     */
    override fun onStart() {
        watchChannel()
        refreshTimeFramesManager.startRefreshTimeFrames {
            _repliesState.value =
                MessageUiStateTimeFrameUpdate.updateTimeFrames(_repliesState.value)
        }
    }

    /**
     * Pairs with onStart; refreshes stop until the next onStart.
     */
    override fun onStop() {
        refreshTimeFramesManager.stopRefreshTimeFrames()
    }

    /**
     * The Idle gate prevents overlapping page requests and stops paging after the last page or
     * during the error pause.
     */
    override fun paginateReplies() {
        if (_loadingStatus.value == ChatLoadingState.Idle) {
            _loadingStatus.value = ChatLoadingState.LoadingMore

            // The last element is the oldest loaded reply, and its id is the cursor for the next
            // page. With 25 replies loaded, index 24 is used.
            val lastMessageIndex = _repliesState.value.size - 1

            // With no replies there is no cursor, so paging is marked as finished.
            if (lastMessageIndex < 0) {
                _loadingStatus.value = ChatLoadingState.LoadingEnd
                return
            }

            streamChat.client.getRepliesMore(
                messageId = messageId,
                firstId = _repliesState.value[lastMessageIndex].messageId,
                PAGE
            )
                .enqueue(
                    object : Call.Callback<List<Message>> {

                        override fun onResult(result: Result<List<Message>>) {
                            if (result.isSuccess) {
                                val messages = result.data()

                                // Builds a new list: the current replies, followed by the older
                                // page.
                                _repliesState.value = ArrayList<MessageUiState>().apply {
                                    addAll(_repliesState.value)

                                    addAll(
                                        messageUiStateMapper.messagesListToMessagesUiStateList(
                                            messages,
                                            streamChat.providerUserId
                                        )
                                    )
                                }

                                // A short page means no older replies remain. Asking for 25 and
                                // getting 12 gives LoadingEnd; getting 25 gives Idle.
                                _loadingStatus.value =
                                    if (messages.size < PAGE) ChatLoadingState.LoadingEnd else ChatLoadingState.Idle
                            } else CoroutineScope(Dispatchers.IO).launch {
                                // Show the error for a while, then allow paginating again
                                _loadingStatus.value = ChatLoadingState.Error(ChatError.QueryMessagesError)
                                // ERROR_TIME_DELAY is 5000 ms, so paging reopens five seconds
                                // after a failed request.
                                delay(ERROR_TIME_DELAY)
                                _loadingStatus.value = ChatLoadingState.Idle
                            }
                        }
                    }
                )
        }
    }

    /**
     * Only sets the status; no request is made.
     */
    override fun showLoadingState() {
        _loadingStatus.value = ChatLoadingState.Loading
    }

    /**
     * A successful send that isn't Blocked is not added here. The list gains it only when a
     * NewMessageEvent or NotificationMessageNewEvent for it reaches processChatEvent.
     */
    override fun sendReply(text: String, channelName: String) {
        this.channelName = channelName
        val message = Message(parentId = messageId, text = text)

        channelClient.sendMessage(message).enqueue(object : Call.Callback<Message> {
            override fun onResult(result: Result<Message>) {
                if (result.isSuccess) {
                    val sentMessage = result.data()

                    // A blocked reply is built by hand with the mapper's helpers, marked as the
                    // user's own, and inserted at the top.
                    if (sentMessage.type == MessageType.Blocked.type) {
                        val blockedMessageUiState = MessageUiState(
                            sentMessage.cid.getIdFromCid(),
                            sentMessage.cid,
                            sentMessage.id,
                            sentMessage.user.name,
                            MessageUiStateMapper.getPhotoUrl(sentMessage),
                            sentMessage.user.id,
                            sentMessage.text,
                            MessageUiStateMapper.getTitleAndCompany(
                                MessageUiStateMapper.getTitle(sentMessage),
                                MessageUiStateMapper.getCompany(sentMessage)
                            ),
                            sentMessage.createdAt,
                            DateHelper.getChatTimeFormat(sentMessage.createdAt, appContext),
                            true,
                            MessageType.Blocked,
                            sentMessage.replyCount,
                            MessageUiStateMapper.getParticipantsPhotoUrls(sentMessage).toMutableList()
                        )

                        addNonRegularReplyMessage(blockedMessageUiState)
                    }

                    // Reports the click with the parent's id, or an empty string if the parent has
                    // not loaded.
                    chatReporter.reportChatReplyButtonClick(
                        channelName,
                        sentMessage.id,
                        false,
                        _messageState.value?.messageId ?: ""
                    )
                } else {
                    // A failed send becomes a local Fault entry whose id is the current epoch
                    // milliseconds as text. For example, a failure at millisecond 1234 gets id
                    // "1234", which is what tryAgainReplyMessage later removes.
                    val now = Date()
                    val faultMessageUiState = MessageUiState(
                        "",
                        "",
                        now.time.toString(),
                        appContext.getString(R.string.you),
                        streamChat.userProfile?.photoUrl ?: "",
                        streamChat.providerUserId,
                        text,
                        streamChat.userProfile?.titleAndCompany ?: "",
                        now,
                        DateHelper.getChatTimeFormat(now, appContext),
                        true,
                        MessageType.Fault,
                        0,
                        mutableListOf()
                    )

                    addNonRegularReplyMessage(faultMessageUiState)
                }
            }
        })
    }

    /**
     * Removes the failed entry by id and sends the text again; if the send fails again, a new
     * Fault entry is added at the top.
     */
    override fun tryAgainReplyMessage(id: String, text: String) {
        _repliesState.value = _repliesState.value.filterTo(ArrayList()) {
            it.messageId != id
        }

        sendReply(text, channelName)
    }

    /**
     * Works as a toggle: a reaction the user already gave is deleted, otherwise one is sent with
     * score 1. Results are ignored, and the shown state changes only through the reaction events.
     */
    override fun onReactionClicked(message: MessageUiState, reaction: String) {
        if (message.ownReactions.contains(reaction)) {
            channelClient.deleteReaction(message.messageId, reaction)
                .enqueue { }
        } else {
            val reactionToSend = Reaction(message.messageId, reaction, 1)

            channelClient.sendReaction(reactionToSend).enqueue { }
        }
    }

    /**
     * Runs processChatEvent for every event from the use case, whatever its channel; the filtering
     * happens inside.
     */
    private fun registerChatEvent(viewModelScope: CoroutineScope) {
        viewModelScope.launch {
            notificationChatEventsUseCase.chatEvent.collect { processChatEvent(it) }
        }
    }

    /**
     * Unlike addNewReply, this neither checks for duplicates nor changes the reply count.
     */
    private fun addNonRegularReplyMessage(message: MessageUiState) {
        _repliesState.value = ArrayList<MessageUiState>().apply {
            add(message)

            addAll(_repliesState.value)
        }

        _newReplyStatus.value = message
    }

    /**
     * Routes each event to the matching state update; events of any other type are ignored.
     */
    private fun processChatEvent(event: ChatEvent) {
        when (event) {
            is NewMessageEvent -> {
                // Only replies in this channel whose parentId is this thread's parent are added.
                if (event.channelId == channelId && event.message.type == MessageType.Reply.type && event.message.parentId == messageId) {
                    addNewReply(event.message)
                }
            }

            is NotificationMessageNewEvent -> {
                if (event.channelId == channelId && event.message.type == MessageType.Reply.type && event.message.parentId == messageId) {
                    addNewReply(event.message)
                }
            }

            is ConnectedEvent -> {
                // Syncs history for the cid built as the session alias, a colon and channelId. The
                // callback re-queries the first page of replies, and the channel is watched again.
                syncHistoryManager.syncHistory(
                    listOf(ChannelType.SESSION.alias + ":" + channelId),
                    processChatEvent = {
                        queryReplies()
                    }
                )

                watchChannel()
            }

            is DisconnectedEvent -> {
                // Records when the connection dropped, for use by the next history sync.
                syncHistoryManager.updateLastSyncedConnectionDate()
            }

            is MessageDeletedEvent -> {
                // No channel check here. A deleted parent shows a toast and sets the flag; any
                // other id goes to the replies list handler.
                if (event.message.id == messageId) {
                    showMessageDeleted()
                } else messagesOperationModerator.markMessageAsDeleted(
                    _repliesState,
                    event
                )
            }

            is ReactionNewEvent -> if (event.channelId == channelId) {
                // A reaction on a loaded reply updates the list, one on the parent updates
                // messageState, and anything else is ignored.
                if (_repliesState.value.any { event.message.id == it.messageId }) {
                    messagesOperationModerator.addMessageReactions(
                        _repliesState,
                        event.message,
                        event.reaction.type,
                        event.user.id
                    )
                } else if (_messageState.value?.messageId == event.message.id) {
                    messagesOperationModerator.addSingleMessageReaction(
                        _messageState,
                        event.message,
                        event.reaction.type,
                        event.user.id
                    )
                }
            }

            is ReactionDeletedEvent -> if (event.channelId == channelId) {
                // Mirrors the new-reaction branch, removing instead of adding.
                if (_repliesState.value.any { event.message.id == it.messageId }) {
                    messagesOperationModerator.removeMessageReactions(
                        _repliesState,
                        event.message,
                        event.reaction.type,
                        event.user.id
                    )
                } else if (_messageState.value?.messageId == event.message.id) {
                    messagesOperationModerator.removeSingleMessageReactions(
                        _messageState,
                        event.message,
                        event.reaction.type,
                        event.user.id
                    )
                }
            }

            else -> {}
        }
    }

    /**
     * Chained so replies are only queried after the parent loads; a failure leaves the Error
     * status and no replies query.
     */
    override fun queryMessage() {
        _loadingStatus.value = ChatLoadingState.Loading

        channelClient.getMessage(messageId).enqueue(object : Call.Callback<Message> {
            override fun onResult(result: Result<Message>) {
                if (result.isSuccess) {
                    val message = result.data()

                    _repliesCountState.value = message.replyCount
                    _messageState.value =
                        messageUiStateMapper.messageToMessageUiState(message, streamChat.providerUserId)

                    queryReplies()
                } else _loadingStatus.value = ChatLoadingState.Error(ChatError.QueryMessagesError)
            }
        })
    }

    /**
     * Query the first page of replies.
     */
    private fun queryReplies() {
        // Fetches the newest PAGE replies of the parent.
        streamChat.client.getReplies(messageId, PAGE)
            .enqueue(object : Call.Callback<List<Message>> {

                override fun onResult(result: Result<List<Message>>) {
                    if (result.isSuccess) {
                        val replies = result.data()

                        val firstPage = messageUiStateMapper.messagesListToMessagesUiStateList(
                            replies,
                            streamChat.providerUserId
                        )
                        // Queried again after a reconnect: the first page replaces the newest replies already shown
                        _repliesState.value = ArrayList<MessageUiState>().apply {
                            addAll(firstPage)

                            // Keeps older entries not in the new page. With 40 replies shown and a
                            // page of 25, the 25 come first, followed by whichever shown replies
                            // are not among them.
                            addAll(_repliesState.value.filter { reply -> firstPage.none { it.messageId == reply.messageId } })
                        }

                        // Recomputed on every query, so a re-query after a reconnect can reopen
                        // paging that had reached LoadingEnd.
                        _loadingStatus.value =
                            if (replies.size < PAGE) ChatLoadingState.LoadingEnd else ChatLoadingState.Idle
                        _chatReadyStatus.value = true
                        // An empty first page asks the UI to open the keyboard.
                        _openKeyboardStatus.value = replies.isEmpty()
                    } else _loadingStatus.value =
                        ChatLoadingState.Error(ChatError.QueryMessagesError)
                }
            })
    }

    /**
     * Builds its own client the same way channelClient does; the result is ignored.
     */
    private fun watchChannel() {
        streamChat.client.channel(ChannelType.SESSION.alias, channelId).watch()
            .enqueue { }
    }

    private fun addNewReply(message: Message) {
        // Two event types can route a message here, so a reply already in the list is skipped and
        // is neither counted nor shown twice.
        if (messagesContains(message)) return

        // The count only rises for replies that are actually added.
        _repliesCountState.value++

        val newReply = messageUiStateMapper.messageToMessageUiState(message, streamChat.providerUserId)

        _repliesState.value = ArrayList<MessageUiState>().apply {
            add(newReply)

            addAll(_repliesState.value)
        }

        _newReplyStatus.value = newReply
        _openKeyboardStatus.value = false
    }

    /**
     * A linear scan comparing ids, so it costs one pass over the loaded replies.
     */
    private fun messagesContains(newMessage: Message): Boolean {
        for (message in _repliesState.value) {
            if (message.messageId == newMessage.id) return true
        }

        return false
    }

    /**
     * Shows a short toast and raises messageDeletedAction; the flag stays true once set.
     */
    private fun showMessageDeleted() {
        Toast.makeText(appContext, R.string.message_deleted_toast_message, Toast.LENGTH_SHORT)
            .show()

        _messageDeletedAction.value = true
    }

    companion object {
        /**
         * Page size for the first page and for each older page, and the threshold for detecting
         * the end.
         */
        private const val PAGE = 25
        private const val ERROR_TIME_DELAY = 5000L
    }
}
