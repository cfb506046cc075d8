/*
 * Runs channel queries and read marks through the chat client and turns the returned channels into
 * UI states, choosing the mapper by channel type. Callers own the MutableStateFlow of channel
 * states. refreshChannel and markChannelAsRead assign a new list to it instead of editing the
 * current one, so collectors see each change. Every client call is enqueued, so results come back
 * through callbacks rather than return values.
 */
package com.syvonix.chat.moderators

import com.syvonix.chat.model.mappers.ChannelUiStateMapper
import com.syvonix.chat.model.ui.ChannelUiState
import com.syvonix.chat.stream.StreamChat
import io.getstream.chat.android.client.api.models.QueryChannelRequest
import io.getstream.chat.android.client.api.models.QueryChannelsRequest
import io.getstream.chat.android.client.models.Channel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

class ChannelsOperationsModerator @Inject constructor(
    private val streamChat: StreamChat,
    private val channelUiStateMapper: ChannelUiStateMapper
) {

    companion object {
        /**
         * Number of latest messages requested when refreshChannel queries a single channel again.
         */
        private const val CHANNEL_MESSAGES_LIMIT = 25
    }

    // Queries the channels of a request and maps them (null when the query failed), with the number of channels queried
    fun queryChannels(
        request: QueryChannelsRequest,
        channelType: ChannelType,
        onResult: (List<ChannelUiState>?, Int) -> Unit
    ) {
        // A failed query reports null with a count of 0. On success, the count is the size of the
        // raw result taken before mapping, not the size of the mapped list.
        streamChat.client.queryChannels(request).enqueue { result ->
            if (result.isSuccess) onResult(mapChannels(result.data(), channelType), result.data().size) else onResult(null, 0)
        }
    }

    // Queries one channel again after an event changed it; a channel with a new message moves to the top
    fun refreshChannel(
        channelsState: MutableStateFlow<ArrayList<ChannelUiState>>,
        channelType: ChannelType,
        channelId: String,
        moveToTop: Boolean
    ) {
        streamChat.client.queryChannel(
            channelType = channelType.alias,
            channelId = channelId,
            request = QueryChannelRequest().withMessages(CHANNEL_MESSAGES_LIMIT)
        ).enqueue { result ->
            if (result.isSuccess) {
                // The mapper takes a list, so the single channel is wrapped in one. If mapping
                // yields nothing, the state is left unchanged.
                val channel = mapChannels(listOf(result.data()), channelType).firstOrNull() ?: return@enqueue
                // Copying the current list means the assignment at the end hands the flow a new
                // instance.
                val channels = ArrayList(channelsState.value)
                // The index is -1 when the channel is not in the list yet.
                val index = channels.indexOfFirst { it.id == channelId }
                when {
                    // With moveToTop, a listed channel is moved to index 0 and an unlisted one is
                    // inserted there. For example, d at index 3 of [a, b, c, d] gives [d, a, b, c]
                    // with d refreshed.
                    moveToTop -> {
                        if (index >= 0) channels.removeAt(index)
                        channels.add(0, channel)
                    }
                    // Without moveToTop, only a channel that is already shown is replaced in
                    // place. An unknown channel is ignored and the state is not reassigned.
                    index >= 0 -> channels[index] = channel
                    else -> return@enqueue
                }
                channelsState.value = channels
            }
        }
    }

    /**
     * The unread count is zeroed locally first and the server is told afterwards. The callback
     * ignores the result, so the local change does not wait for the server call.
     */
    fun markChannelAsRead(
        channelsState: MutableStateFlow<ArrayList<ChannelUiState>>,
        channelType: ChannelType,
        channelId: String
    ) {
        channelsState.value = channelsState.value.mapTo(ArrayList()) {
            if (it.id == channelId) it.copy(unreadMessageCount = 0) else it
        }
        streamChat.client.markRead(channelType.alias, channelId).enqueue { }
    }

    /**
     * PRIVATE channels go through the list mapper and every other type goes through the session
     * mapper. Both mappers receive the current user's provider id.
     */
    private fun mapChannels(channels: List<Channel>, channelType: ChannelType): List<ChannelUiState> =
        if (channelType == ChannelType.PRIVATE) {
            channelUiStateMapper.mapChannelListToChannelsUiStateList(channels, streamChat.providerUserId)
        } else {
            channelUiStateMapper.mapSessionChannelListToChannelsUiStateList(channels, streamChat.providerUserId)
        }
}
