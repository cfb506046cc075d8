/*
 * Searches the user's private channels on the client side. Each search clears the results and
 * pages through private channel queries, keeping channels whose lastMemberName contains the
 * trimmed query, ignoring case. Matches accumulate in channelsState page by page.
 * channelsLoadingState goes from Loading to Idle when a short page ends the scan, or to Error when
 * a query fails. searchState tells whether a non-blank search is active.
 */
package com.syvonix.chat.moderators

import com.syvonix.chat.model.ui.ChannelUiState
import com.syvonix.chat.moderators.helpers.StreamQueryChannelRequestManager
import com.syvonix.chat.moderators.helpers.SyncHistoryManager
import com.syvonix.chat.stream.StreamChat
import com.syvonix.chat.usecases.NotificationChatEventsUseCase
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

class SearchingChannelsModeratorImpl @Inject constructor(
    private val streamChat: StreamChat,
    private val notificationChatEventsUseCase: NotificationChatEventsUseCase,
    private val channelsOperationsModerator: ChannelsOperationsModerator,
    private val syncHistoryManager: SyncHistoryManager,
    private val streamQueryChannelRequestManager: StreamQueryChannelRequestManager
) {

    companion object {
        private const val PAGE = 25
    }

    val channelsState = MutableStateFlow<ArrayList<ChannelUiState>>(arrayListOf())
    val channelsLoadingState = MutableStateFlow<ChannelLoadingState>(ChannelLoadingState.Idle)
    val searchState = MutableStateFlow(false)

    private var query = ""
    /**
     * Every search increments this number. Each page callback carries the number it started with
     * and drops its result once a newer search has begun, so a slow page from an old search cannot
     * add to the new results.
     */
    private var searchNumber = 0

    // Searches my 1:1 channels by the other member's name, page by page through all of them
    fun searchChannels(query: String) {
        this.query = query.trim()
        searchNumber++
        channelsState.value = arrayListOf()
        // A blank or whitespace-only query ends searching. The results stay empty and loading goes
        // to Idle.
        searchState.value = this.query.isNotEmpty()
        if (searchState.value) {
            channelsLoadingState.value = ChannelLoadingState.Loading
            searchPage(this.query, 0)
        } else {
            channelsLoadingState.value = ChannelLoadingState.Idle
        }
    }

    private fun searchPage(query: String, offset: Int, searchNumber: Int = this.searchNumber) {
        channelsOperationsModerator.queryChannels(
            streamQueryChannelRequestManager.getQueryPrivateChannelsRequest(offset, PAGE),
            ChannelType.PRIVATE
        ) { channels, queriedCount ->
            if (searchNumber != this.searchNumber) return@queryChannels
            // A failed page stops the scan, and matches from earlier pages stay in channelsState.
            if (channels == null) {
                channelsLoadingState.value = ChannelLoadingState.Error(ChannelsError.QueryChannelsError)
                return@queryChannels
            }
            // Filtering happens locally, so every page is fetched whatever the query is.
            val found = channels.filter { it.lastMemberName.contains(query, ignoreCase = true) }
            channelsState.value = ArrayList(channelsState.value + found)
            // A page shorter than PAGE is the last one. For example, 60 channels give pages of 25,
            // 25 and 10 at offsets 0, 25 and 50, and the scan stops after the third. When the
            // final page is exactly full, one more query is made and returns 0.
            if (queriedCount < PAGE) {
                channelsLoadingState.value = ChannelLoadingState.Idle
            } else {
                searchPage(query, offset + PAGE, searchNumber)
            }
        }
    }
}
