/*
 * Follows a list of session channels. It loads their UI states each time the stream connection
 * reports Connected, keeps them current from chat events, and replays missed events after a
 * reconnect. Chat events from the notification use case are collected by one collector per
 * instance in its own main scope. Each event for a followed channel queries that channel again
 * through ChannelsOperationsModerator. channelIds is the shared filter for events, resumes and
 * history sync, and every registration or query replaces it.
 */
package com.syvonix.chat.moderators.session

import androidx.lifecycle.Lifecycle
import com.syvonix.chat.model.mappers.ChannelUiStateMapper
import com.syvonix.chat.model.ui.ChannelUiState
import com.syvonix.chat.moderators.ChannelLoadingState
import com.syvonix.chat.moderators.ChannelType
import com.syvonix.chat.moderators.ChannelsError
import com.syvonix.chat.moderators.ChannelsOperationsModerator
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
import io.getstream.chat.android.client.events.ReactionDeletedEvent
import io.getstream.chat.android.client.events.ReactionNewEvent
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SessionChannelsModeratorImpl @Inject constructor(
    private val streamChat: StreamChat,
    private val notificationChatEventsUseCase: NotificationChatEventsUseCase,
    private val channelsOperationsModerator: ChannelsOperationsModerator,
    private val channelUiStateMapper: ChannelUiStateMapper,
    private val syncHistoryManager: SyncHistoryManager,
    private val streamQueryChannelRequestManager: StreamQueryChannelRequestManager
) : SessionChannelsModerator {

    private val _channelsState = MutableStateFlow<ArrayList<ChannelUiState>>(arrayListOf())
    /**
     * The same MutableStateFlow is exposed, so holders of the concrete type can write to it, while
     * the interface sees only a Flow.
     */
    override val channelsState: MutableStateFlow<ArrayList<ChannelUiState>> = _channelsState

    private val _channelsLoadingState = MutableStateFlow<ChannelLoadingState>(ChannelLoadingState.Idle)
    override val channelsLoadingState: MutableStateFlow<ChannelLoadingState> = _channelsLoadingState

    /**
     * This scope lives as long as the instance, since onDestroy does nothing.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var chatEventsJob: Job? = null
    private var channelIds: List<String> = emptyList()

    /**
     * The call suspends for as long as the connection state is being collected, so callers must
     * run it in a coroutine they can cancel.
     */
    override suspend fun registerAndQueryChannels(listOfChannelIds: List<String>) {
        channelIds = listOfChannelIds
        registerChatEvents()
        // Loading is set only once here. Queries after reconnects replace the list without showing
        // Loading again.
        _channelsLoadingState.value = ChannelLoadingState.Loading
        // Each Connected emission queries again, so a reconnect reloads the list. Error sets an
        // error state but collection continues, so a later Connected recovers.
        streamChat.connectionState.collect { connectionState ->
            if (connectionState == StreamConnectionState.Connected) {
                queryChannels(channelIds)
            }
            if (connectionState == StreamConnectionState.Error) {
                _channelsLoadingState.value = ChannelLoadingState.Error(ChannelsError.StreamConnectionError)
            }
        }
    }

    override suspend fun queryChannels(channelIds: List<String>) {
        // The followed ids are overwritten, so a call with a different list also changes which
        // events are handled.
        this.channelIds = channelIds
        channelsOperationsModerator.queryChannels(
            streamQueryChannelRequestManager.getQuerySessionChannelsRequest(channelIds),
            ChannelType.SESSION
        ) { channels, _ ->
            if (channels != null) {
                // On success the whole list is replaced, not merged. On failure the old list stays
                // and only the loading state shows the error.
                _channelsState.value = ArrayList(channels)
                _channelsLoadingState.value = ChannelLoadingState.Idle
            } else {
                _channelsLoadingState.value = ChannelLoadingState.Error(ChannelsError.QueryChannelsError)
            }
        }
    }

    override fun onEventLifecycle(event: Lifecycle.Event) {
        // A resume queries again only when channels are registered and the client is connected
        // now. Otherwise the Connected collector loads them.
        if (event == Lifecycle.Event.ON_RESUME && channelIds.isNotEmpty() && streamChat.connectionState.value == StreamConnectionState.Connected) {
            scope.launch { queryChannels(channelIds) }
        }
    }

    override fun showLoadingState() {
        _channelsLoadingState.value = ChannelLoadingState.Loading
    }

    override fun markChannelAsRead(channelId: String) {
        // The local unread count drops to zero at once, before the server call completes.
        channelsOperationsModerator.markChannelAsRead(_channelsState, ChannelType.SESSION, channelId)
    }

    // The moderator is shared with SessionChannelsManager, which keeps following the channels for React Native
    override fun onDestroy() = Unit

    private fun registerChatEvents() {
        // Registering again keeps the first collector, so events are not handled twice.
        if (chatEventsJob != null) return
        chatEventsJob = scope.launch {
            notificationChatEventsUseCase.chatEvent.collect { processChatEvent(it) }
        }
    }

    private fun processChatEvent(event: ChatEvent) {
        when {
            // Only a new message moves its channel to the top. Read, delete, update and reaction
            // events refresh the channel in place and are dropped for channels not yet in the
            // list.
            event is NewMessageEvent && event.channelId in channelIds ->
                channelsOperationsModerator.refreshChannel(_channelsState, ChannelType.SESSION, event.channelId, true)
            event is NotificationMarkReadEvent && event.channelId in channelIds ->
                channelsOperationsModerator.refreshChannel(_channelsState, ChannelType.SESSION, event.channelId, false)
            event is MessageDeletedEvent && event.channelId in channelIds ->
                channelsOperationsModerator.refreshChannel(_channelsState, ChannelType.SESSION, event.channelId, false)
            event is MessageUpdatedEvent && event.channelId in channelIds ->
                channelsOperationsModerator.refreshChannel(_channelsState, ChannelType.SESSION, event.channelId, false)
            event is ReactionNewEvent && event.channelId in channelIds ->
                channelsOperationsModerator.refreshChannel(_channelsState, ChannelType.SESSION, event.channelId, false)
            event is ReactionDeletedEvent && event.channelId in channelIds ->
                channelsOperationsModerator.refreshChannel(_channelsState, ChannelType.SESSION, event.channelId, false)
            // On connect, history for the followed channels, addressed as the session type alias,
            // a colon and the id, is synced. Each event it delivers goes back through this method,
            // so replayed events update the list like live ones.
            event is ConnectedEvent -> syncHistoryManager.syncHistory(
                channelIds.map { ChannelType.SESSION.alias + ":" + it }
            ) { processChatEvent(it) }
            event is DisconnectedEvent -> syncHistoryManager.updateLastSyncedConnectionDate()
        }
    }
}
