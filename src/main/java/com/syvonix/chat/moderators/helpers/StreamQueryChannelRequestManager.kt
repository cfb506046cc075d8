/*
 * Builds Stream channel-list queries for session channels chosen by id and for private channels
 * the current user belongs to, and hands out channel clients by type. Both request builders share
 * sorting by most recent message, a member limit of 10, and watch and state turned on so the
 * client subscribes to channel events and gets channel state back. They differ in filter, paging
 * and messages per channel: 100 for session channels and 1 for private ones.
 */
package com.syvonix.chat.moderators.helpers

import com.syvonix.chat.moderators.ChannelType
import com.syvonix.chat.stream.StreamChat
import io.getstream.chat.android.client.api.models.QueryChannelsRequest
import io.getstream.chat.android.client.api.models.QuerySort
import io.getstream.chat.android.client.channel.ChannelClient
import io.getstream.chat.android.client.models.Channel
import io.getstream.chat.android.client.models.Filters
import javax.inject.Inject

class StreamQueryChannelRequestManager @Inject constructor(
    private val streamChat: StreamChat
) {
    /**
     * Always the first page from offset 0 with up to 25 channels, matching the session type and an
     * id contained in channelsId.
     */
    fun getQuerySessionChannelsRequest(channelsId: List<String>): QueryChannelsRequest {
        return QueryChannelsRequest(
            filter = getSessionChannelFilters(channelsId),
            offset = STARTING_CHANNEL_OFFSET,
            limit = DEFAULT_CHANNEL_LIMIT,
            querySort = getQuerySortByLastMessage(),
            messageLimit = getChannelMessageLimitByChannelType(channelType = ChannelType.SESSION),
            memberLimit = DEFAULT_MEMBER_LIMIT
        )
            .withState()
            .apply {
                // watch and state are set explicitly after withState(), so both end up true for
                // the request.
                watch = true
                state = true
            }
    }

    /**
     * Callers page by offset, e.g. with the default pageSize of 25 the second page uses offset 25
     * and the third uses 50.
     */
    fun getQueryPrivateChannelsRequest(
        offset: Int,
        pageSize: Int = DEFAULT_CHANNEL_LIMIT
    ): QueryChannelsRequest {
        return QueryChannelsRequest(
            filter = getPrivateChannelFilters(),
            offset = offset,
            limit = pageSize,
            querySort = getQuerySortByLastMessage(),
            messageLimit = getChannelMessageLimitByChannelType(channelType = ChannelType.PRIVATE),
            memberLimit = DEFAULT_MEMBER_LIMIT
        )
            .withState()
            .apply {
                watch = true
                state = true
            }
    }

    /**
     * The type's alias and the id together select the channel.
     */
    fun getChannelClient(channelId: String, channelType: ChannelType): ChannelClient =
        streamChat.client.channel(channelType.alias, channelId)

    /**
     * Matches channels whose type is the private alias and whose members include the current
     * user's provider id.
     */
    private fun getPrivateChannelFilters() = Filters.and(
        Filters.eq(fieldName = KEY_FILTER_TYPE, value = ChannelType.PRIVATE.alias),
        Filters.`in`(fieldName = KEY_FILTER_MEMBERS, args = listOf(streamChat.providerUserId))
    )

    private fun getSessionChannelFilters(channelsId: List<String>) =
        Filters.and(
            Filters.eq(fieldName = KEY_FILTER_TYPE, value = ChannelType.SESSION.alias),
            Filters.`in`(fieldName = KEY_FILTER_ID, args = channelsId)
        )

    private fun getSessionChannelFilters() =
        Filters.and(
            Filters.eq(fieldName = KEY_FILTER_TYPE, value = ChannelType.SESSION.alias),
            Filters.`in`(fieldName = KEY_FILTER_MEMBERS, args = listOf(streamChat.providerUserId))
        )

    /**
     * Descending last_message_at puts the most recently active channels first.
     */
    private fun getQuerySortByLastMessage() =
        QuerySort<Channel>().desc("last_message_at")

    /**
     * Only PRIVATE gets 1 message per channel; any other type, SESSION included, gets 100.
     */
    private fun getChannelMessageLimitByChannelType(channelType: ChannelType) =
        if (channelType == ChannelType.PRIVATE) {
            DEFAULT_MESSAGE_LIMIT
        } else {
            SESSION_CHANNEL_MESSAGE_LIMIT
        }

    companion object {
        private const val STARTING_CHANNEL_OFFSET = 0
        private const val DEFAULT_CHANNEL_LIMIT = 25
        private const val DEFAULT_MEMBER_LIMIT = 10
        private const val DEFAULT_MESSAGE_LIMIT = 1
        private const val SESSION_CHANNEL_MESSAGE_LIMIT = 100
        private const val KEY_FILTER_TYPE = "type"
        private const val KEY_FILTER_MEMBERS = "members"
        private const val KEY_FILTER_ID = "id"
    }
}
