/*
 * Keeps the private channel list, its loading state and the set of channels where someone is
 * typing, all as state flows. registerAndQueryChannels watches the stream connection and loads
 * channels once connected. paginate and onEventLifecycle load more or reload, all through
 * queryChannels, which merges results by channel id. initModerator must be called with a scope
 * before chat events are handled; those events refresh single channels, update typing and sync
 * missed history on reconnect.
 */
package com.syvonix.chat.moderators

import androidx.lifecycle.Lifecycle
import com.syvonix.chat.model.ui.ChannelUiState
import com.syvonix.chat.moderators.helpers.StreamQueryChannelRequestManager
import com.syvonix.chat.moderators.helpers.SyncHistoryManager
import com.syvonix.chat.stream.StreamChat
import com.syvonix.chat.stream.StreamConnectionState
import com.syvonix.chat.usecases.NotificationChatEventsUseCase
import io.getstream.chat.android.client.events.ChatEvent
import io.getstream.chat.android.client.events.ConnectedEvent
import io.getstream.chat.android.client.events.DisconnectedEvent
import io.getstream.chat.android.client.events.MessageDeletedEvent
import io.getstream.chat.android.client.events.MessageUpdatedEvent
import io.getstream.chat.android.client.events.NewMessageEvent
import io.getstream.chat.android.client.events.NotificationMarkReadEvent
import io.getstream.chat.android.client.events.NotificationMessageNewEvent
import io.getstream.chat.android.client.events.TypingStartEvent
import io.getstream.chat.android.client.events.TypingStopEvent
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ChannelsModeratorImpl @Inject constructor(
    private val streamChat: StreamChat,
    private val notificationChatEventsUseCase: NotificationChatEventsUseCase,
    private val channelsOperationsModerator: ChannelsOperationsModerator,
    private val syncHistoryManager: SyncHistoryManager,
    private val streamQueryChannelRequestManager: StreamQueryChannelRequestManager
) {

    companion object {
        /**
         * Page size. Reloads ask for max(nextOffset, PAGE) from offset 0, so every channel already
         * shown is fetched again; with 60 loaded, the limit is 60.
         */
        private const val PAGE = 25
    }

    val channelsState = MutableStateFlow<ArrayList<ChannelUiState>>(arrayListOf())
    val channelsLoadingState = MutableStateFlow<ChannelLoadingState>(ChannelLoadingState.Idle)
    val typingState = MutableStateFlow(emptySet<String>())

    val eventId: String
        get() = streamChat.eventId

    /**
     * Set once a page returns fewer channels than asked for; paginate then stops.
     */
    private var allChannelsLoaded = false
    /**
     * True after the first successful query; this decides between Failure and Error and enables
     * paginate and the reload on resume.
     */
    private var channelsLoaded = false
    private var nextOffset = 0

    fun initModerator(viewModelScope: CoroutineScope) {
        viewModelScope.launch {
            notificationChatEventsUseCase.chatEvent.collect { processChatEvent(it) }
        }
    }

    suspend fun registerAndQueryChannels() {
        channelsLoadingState.value = ChannelLoadingState.Loading
        // Suspends the caller and keeps reacting until the connection flow completes.
        streamChat.connectionState.collect { connectionState ->
            if (connectionState == StreamConnectionState.Connected && (!channelsLoaded || channelsLoadingState.value is ChannelLoadingState.Error)) {
                queryChannels(0, maxOf(nextOffset, PAGE))
            }
            if (connectionState == StreamConnectionState.Error) {
                channelsLoadingState.value = ChannelLoadingState.Error(ChannelsError.StreamConnectionError)
            }
        }
    }

    fun paginate() {
        // Needs a finished first load, channels left to fetch and no query running. After a
        // Failure, nextOffset is unchanged, so the same page is retried.
        if (channelsLoaded && !allChannelsLoaded && (channelsLoadingState.value == ChannelLoadingState.Idle || channelsLoadingState.value == ChannelLoadingState.Failure)) {
            queryChannels(nextOffset, PAGE)
        }
    }

    fun onEventLifecycle(event: Lifecycle.Event) {
        // Back from a chat: the last messages and unread counts of the loaded channels may have changed
        if (event == Lifecycle.Event.ON_RESUME && channelsLoaded) {
            queryChannels(0, maxOf(nextOffset, PAGE))
        }
    }

    fun markChannelAsRead(channelId: String) {
        channelsOperationsModerator.markChannelAsRead(channelsState, ChannelType.PRIVATE, channelId)
    }

    fun onDestroy() {
        // Clears typing marks. The event collection itself ends with the scope given to
        // initModerator.
        typingState.value = emptySet()
    }

    private fun queryChannels(offset: Int, limit: Int) {
        channelsLoadingState.value = ChannelLoadingState.Loading
        channelsOperationsModerator.queryChannels(
            streamQueryChannelRequestManager.getQueryPrivateChannelsRequest(offset, limit),
            ChannelType.PRIVATE
        ) { channels, queriedCount ->
            if (channels == null) {
                // Before any success, a failure becomes Error, which lets the next Connected state
                // retry. Afterwards it becomes Failure, which keeps the list and lets paginate
                // retry.
                channelsLoadingState.value = if (channelsLoaded) ChannelLoadingState.Failure else ChannelLoadingState.Error(ChannelsError.QueryChannelsError)
                return@queryChannels
            }
            val newChannels = ArrayList<ChannelUiState>()
            // Offset 0 replaces the list, so channels no longer returned drop out; later offsets
            // append to what is already loaded.
            if (offset > 0) newChannels += channelsState.value
            // A channel already in the list keeps its earlier entry, so a channel that shifted
            // between pages is not shown twice.
            channels.forEach { channel -> if (newChannels.none { it.id == channel.id }) newChannels += channel }
            channelsState.value = newChannels
            channelsLoaded = true
            nextOffset = offset + queriedCount
            // Fewer results than the limit mean the end: asking for 25 and getting 12 sets
            // allChannelsLoaded.
            allChannelsLoaded = queriedCount < limit
            channelsLoadingState.value = ChannelLoadingState.Idle
        }
    }

    private fun processChatEvent(event: ChatEvent) {
        when {
            event is NewMessageEvent && event.channelType == ChannelType.PRIVATE.alias ->
                channelsOperationsModerator.refreshChannel(channelsState, ChannelType.PRIVATE, event.channelId, true)
            event is NotificationMessageNewEvent && event.channelType == ChannelType.PRIVATE.alias ->
                channelsOperationsModerator.refreshChannel(channelsState, ChannelType.PRIVATE, event.channelId, true)
            event is NotificationMarkReadEvent && event.channelType == ChannelType.PRIVATE.alias ->
                channelsOperationsModerator.refreshChannel(channelsState, ChannelType.PRIVATE, event.channelId, false)
            event is MessageDeletedEvent && event.channelType == ChannelType.PRIVATE.alias ->
                channelsOperationsModerator.refreshChannel(channelsState, ChannelType.PRIVATE, event.channelId, false)
            event is MessageUpdatedEvent && event.channelType == ChannelType.PRIVATE.alias ->
                channelsOperationsModerator.refreshChannel(channelsState, ChannelType.PRIVATE, event.channelId, false)
            event is TypingStartEvent && event.channelType == ChannelType.PRIVATE.alias ->
                if (event.user.id != streamChat.providerUserId) typingState.value += event.channelId
            event is TypingStopEvent && event.channelType == ChannelType.PRIVATE.alias ->
                if (event.user.id != streamChat.providerUserId) typingState.value -= event.channelId
            // On connect, history is synced for the loaded channels by cids made of the type
            // alias, a colon and the id. Each missed event comes back through this same handler.
            event is ConnectedEvent -> syncHistoryManager.syncHistory(
                channelsState.value.map { ChannelType.PRIVATE.alias + ":" + it.id }
            ) { processChatEvent(it) }
            event is DisconnectedEvent -> syncHistoryManager.updateLastSyncedConnectionDate()
        }
    }
}
