/*
 * Shows a Compose channel list by exposing the list and loading state of the moderator held by
 * SessionChannelsManager, and opens chat and thread activities from it. On creation it launches
 * registration and a query for a fixed list of six channel ids. It also hands the manager the same
 * ids as SessionChannel entries titled "Join a conversation". A retry after an error first shows
 * the loading state, waits one second, then either re-queries or re-registers, depending on the
 * error kind. Lifecycle events and clearing are forwarded to the moderator.
 */
package com.syvonix.chat.viewmodel.session

import android.app.Activity
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvonix.chat.R
import com.syvonix.chat.activities.ChatSource
import com.syvonix.chat.activities.startChatThreadActivity
import com.syvonix.chat.activities.startSessionChatActivity
import com.syvonix.chat.model.ui.ChannelUiState
import com.syvonix.chat.moderators.ChannelLoadingState
import com.syvonix.chat.moderators.ChannelsError
import com.syvonix.chat.moderators.helpers.SessionChannel
import com.syvonix.chat.moderators.helpers.SessionChannelsManager
import com.syvonix.chat.moderators.session.SessionChannelsModerator
import com.syvonix.chat.util.getColorFromString
import com.syvonix.common_resources.colors.enabledSendingButton
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class SessionChannelsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    freshSessionChannelsModerator: SessionChannelsModerator,
    private val sessionChannelsManager: SessionChannelsManager,
) : ViewModel() {

    // The screen shows the channels the singleton manager follows for React Native, not a second copy of them
    private val sessionChannelsModerator = sessionChannelsManager.sessionChannelsModerator

    /**
     * Color string read from the saved-state key, with a hard-coded fallback; the raw string goes
     * to the chat activities, while getMainColor parses it for Compose.
     */
    private val mainColor = savedStateHandle.get<String>("chat_main_color_bundle") ?: "#70C8B0"

    private val stubEmailAddress = "stub@chat.example"

    /**
     * WhileSubscribed(5000) collects the moderator's flow only while the screen collects, and
     * keeps it for five seconds after the last collector leaves, so a configuration change does
     * not restart it; until the first emission the screen sees an empty list.
     */
    val channelsState: StateFlow<ArrayList<ChannelUiState>> =
        sessionChannelsModerator.channelsState
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5000),
                initialValue = arrayListOf()
            )

    /**
     * Shared the same way as the channel list, with Idle shown before the moderator emits
     * anything.
     */
    val channelsLoadingStatus: StateFlow<ChannelLoadingState> =
        sessionChannelsModerator.channelsLoadingState
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5000),
                initialValue = ChannelLoadingState.Idle
            )

    /**
     * These ids serve three purposes: registration, the query retry, and the manager's
     * SessionChannel list, so the three always use the same channels.
     */
    private val stubListOfChannels = listOf(
        "8dcbafdf-cbea-4aed-b522-b2a17ba7cd2c",
        "e09436d8-680c-4c4e-b361-ad19e8f9fe10",
        "8641db31-776b-4a96-8904-925e029d569a",
        "f6a69783-3db3-43fe-927e-ca71e4ae504e",
        "96c7abc2-4f44-4153-984e-c7bc999d2d88",
        "1e062528-4e37-4cae-891f-d102d8d1580d"
    )

    init {
        // Registration is only launched here, so the manager call below may run before the
        // moderator has finished registering.
        registerAndQueryChannels()
        sessionChannelsManager.initSessionChannelsManager(
            stubListOfChannels.map {
                SessionChannel(
                    title = "Join a conversation",
                    sessionChannelId = it
                )
            },
        )
    }

    fun onLifeCycleEvent(event: Lifecycle.Event) =
        sessionChannelsModerator.onEventLifecycle(event)

    /**
     * getColorFromString receives enabledSendingButton as its default color.
     */
    fun getMainColor(): Color = mainColor.getColorFromString(
        defaultColor = enabledSendingButton
    )

    fun startChatScreen(channel: ChannelUiState, activity: Activity) {
        startSessionChatActivity(activity, mainColor, channel.id, stubEmailAddress, ChatSource.Channels)
        // Called right after the activity starts, so the custom enter and exit animations apply to
        // that launch.
        activity.overridePendingTransition(R.anim.chat_enter_anim, R.anim.chat_exit_anim)
    }

    fun tryAgainError(channelsError: ChannelsError) {
        // Switching to loading at once moves the screen out of the error view during the
        // one-second wait below.
        sessionChannelsModerator.showLoadingState()
        CoroutineScope(Dispatchers.IO).launch {
            delay(1000)
            when (channelsError) {
                ChannelsError.QueryChannelsError -> {
                    sessionChannelsModerator.queryChannels(
                        stubListOfChannels
                    )
                }

                // A connection error needs the full register-and-query path, whereas a query error
                // only repeats the query.
                ChannelsError.StreamConnectionError -> {
                    registerAndQueryChannels()
                }
            }
        }
    }

    fun markChannelAsRead(channelId: String) {
        sessionChannelsModerator.markChannelAsRead(channelId)
    }

    /**
     * A null activity starts nothing; the thread screen gets the same color and address as the
     * chat screen.
     */
    fun startChatThreadScreen(activity: Activity?, channelId: String, messageId: String) {
        activity?.let {
            startChatThreadActivity(
                activity = it,
                mainColor = mainColor,
                channelId = channelId,
                messageId = messageId,
                contactEmailAddress = stubEmailAddress
            )
        }
    }

    private fun registerAndQueryChannels() {
        viewModelScope.launch {
            sessionChannelsModerator.registerAndQueryChannels(listOfChannelIds = stubListOfChannels)
        }
    }

    fun getUserLabel(channelId: String, userId: String): String? = sessionChannelsManager.getUserLabel(channelId, userId)

    override fun onCleared() {
        super.onCleared()
        // The moderator is told to tear down after the base class clears.
        sessionChannelsModerator.onDestroy()
    }
}
