/*
 * Contract for following a set of session channels. It provides flows of their UI states and
 * loading state, a lifecycle hook, querying, marking a channel read, registration and teardown.
 */
package com.syvonix.chat.moderators.session

import androidx.lifecycle.Lifecycle
import com.syvonix.chat.model.ui.ChannelUiState
import com.syvonix.chat.moderators.ChannelLoadingState
import kotlinx.coroutines.flow.Flow

interface SessionChannelsModerator {
    val channelsState: Flow<ArrayList<ChannelUiState>>
    val channelsLoadingState: Flow<ChannelLoadingState>

    fun onEventLifecycle(event: Lifecycle.Event)
    fun showLoadingState()
    suspend fun queryChannels(channelIds: List<String>)
    fun markChannelAsRead(channelId: String)
    suspend fun registerAndQueryChannels(listOfChannelIds: List<String>)
    fun onDestroy()
}
