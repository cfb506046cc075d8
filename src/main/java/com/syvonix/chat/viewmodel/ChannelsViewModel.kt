/*
 * Backs the channel list screen. It turns the flows of two moderators, one for the full list and
 * one for search, into StateFlows scoped to this view model. It starts the list moderator and its
 * first query on creation, and opens a chat when a channel is tapped. Search results and the
 * normal list are kept in separate states, and the list moderator is torn down in onCleared, so
 * its lifetime follows this view model.
 */
package com.syvonix.chat.viewmodel

import android.app.Activity
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvonix.chat.R
import com.syvonix.chat.activities.ChatSource
import com.syvonix.chat.activities.startChatActivity
import com.syvonix.chat.model.ui.ChannelUiState
import com.syvonix.chat.moderators.ChannelLoadingState
import com.syvonix.chat.moderators.ChannelsModeratorImpl
import com.syvonix.chat.moderators.SearchingChannelsModeratorImpl
import com.syvonix.chat.util.getColorFromString
import com.syvonix.common_resources.colors.grey700
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class ChannelsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val channelsModerator: ChannelsModeratorImpl,
    private val searchingChannelsModerator: SearchingChannelsModeratorImpl
) : ViewModel() {

    /**
     * Both values come from the arguments that opened the screen. A fixed hex string is the
     * default when no color is given, and the raw string, not the parsed Color, is what gets
     * forwarded to the chat screen.
     */
    private val mainColorString = savedStateHandle.get<String>("chat_main_color_bundle") ?: "#70C8B0"
    private val contactEmailAddress = savedStateHandle.get<String>("contact_email_address") ?: ""

    /**
     * Each StateFlow keeps its upstream collected until five seconds after the last subscriber
     * leaves, so a brief gap such as a configuration change does not restart collection. Until the
     * first value arrives, it shows an empty list, an empty set or Idle.
     */
    val channelsState: StateFlow<ArrayList<ChannelUiState>> = channelsModerator.channelsState
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), arrayListOf())

    val searchChannelsState: StateFlow<ArrayList<ChannelUiState>> = searchingChannelsModerator.channelsState
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), arrayListOf())

    val typingState: StateFlow<Set<String>> = channelsModerator.typingState
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptySet())

    val channelsLoadingStatus: StateFlow<ChannelLoadingState> = channelsModerator.channelsLoadingState
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), ChannelLoadingState.Idle)

    val searchChannelsLoadingStatus: StateFlow<ChannelLoadingState> = searchingChannelsModerator.channelsLoadingState
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), ChannelLoadingState.Idle)

    val clickedChannelId = MutableStateFlow<String?>(null)

    /**
     * The color string is parsed again on each read, with grey700 passed as the fallback color.
     */
    val mainColor: Color
        get() = mainColorString.getColorFromString(grey700)

    /**
     * initModerator is called synchronously with viewModelScope before the first query coroutine
     * is launched, so it has already run when registerAndQueryChannels starts.
     */
    init {
        channelsModerator.initModerator(viewModelScope)
        viewModelScope.launch {
            channelsModerator.registerAndQueryChannels()
        }
    }

    /**
     * Returns the search moderator's flow directly, without wrapping it in stateIn.
     */
    fun isSearching(): StateFlow<Boolean> = searchingChannelsModerator.searchState

    /**
     * Forwards every lifecycle event to the moderator, unfiltered.
     */
    fun onLifeCycleEvent(event: Lifecycle.Event) = channelsModerator.onEventLifecycle(event)

    /**
     * Each call launches its own coroutine, so rapid queries can run one after another inside the
     * search moderator.
     */
    fun searchChannels(query: String) {
        viewModelScope.launch {
            searchingChannelsModerator.searchChannels(query)
        }
    }

    /**
     * The search flag is read when the coroutine runs, so a page request made during a search is
     * dropped rather than queued.
     */
    fun paginate() {
        viewModelScope.launch {
            if (!isSearching().value) channelsModerator.paginate()
        }
    }

    /**
     * Repeats the startup call from init so that the screen can recover after a load error.
     */
    fun tryAgainError() {
        viewModelScope.launch {
            channelsModerator.registerAndQueryChannels()
        }
    }

    /**
     * Opens the chat for the tapped channel using the raw color string, the moderator's event id
     * and the channel's last member details, with ChatSource.Channels as the source.
     */
    fun onChannelClickListener(activity: Activity, channel: ChannelUiState) {
        activity.startChatActivity(
            mainColor = mainColorString,
            channelId = channel.id,
            providerUserId = channel.lastMemberProviderId,
            eventId = channelsModerator.eventId,
            name = channel.lastMemberName,
            photoUrl = channel.lastMemberPhotoUrl,
            titleAndCompany = channel.lastMemberTitleAndCompany,
            source = ChatSource.Channels,
            contactEmailAddress = contactEmailAddress
        )
        // The transition is overridden right after startActivity, which is when it takes effect
        // for that launch. The channel is then marked read.
        activity.overridePendingTransition(R.anim.chat_enter_anim, R.anim.chat_exit_anim)
        channelsModerator.markChannelAsRead(channel.id)
    }

    /**
     * super.onCleared runs first, then the moderator is destroyed. The StateFlows need no separate
     * cleanup, because viewModelScope is cancelled when the view model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        channelsModerator.onDestroy()
    }
}
