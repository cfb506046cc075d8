/*
 * Tracks, per session channel, which member user ids are moderators so a host label can be shown
 * beside them. querySessionModeratorsMembers empties the map and starts one asynchronous member
 * query per channel, and each callback appends the returned ids under the lock. getUserLabel and
 * userHasRole read the same map, so they report a user as a non-moderator until the callback for
 * that channel has filled its entry.
 */
package com.syvonix.chat.moderators.helpers

import androidx.compose.runtime.mutableStateMapOf
import com.syvonix.chat.ChatApp
import com.syvonix.chat.R
import com.syvonix.chat.moderators.ChannelType
import com.syvonix.chat.stream.StreamChat
import io.getstream.chat.android.client.channel.ChannelClient
import io.getstream.chat.android.client.models.Filters
import javax.inject.Inject

class SessionModeratorLabelsManager @Inject constructor(
    private val streamChat: StreamChat
) {
    private val lock = Any()

    // Compose state, so screens that asked before the hosts arrived show their labels
    private val channelIdModeratorsIdsMap = mutableStateMapOf<String, MutableList<String>>()

    /**
     * Clearing first drops every earlier channel's ids at once, and the new entries then appear in
     * whatever order the callbacks complete.
     */
    fun querySessionModeratorsMembers(channelIds: List<String>) {
        reset()
        for (channelId in channelIds) {
            queryModeratorsForChannel(channelId)
        }
    }

    /**
     * A user id found in map["c1"] gets the localized host label; an unknown user or a channel
     * with no entry yields null.
     */
    fun getUserLabel(channelId: String, userId: String): String? =
        if (isModerator(channelId, userId)) {
            ChatApp.appContext.getString(R.string.host_label)
        } else {
            null
        }

    fun userHasRole(channelId: String, userId: String): Boolean =
        isModerator(channelId, userId)

    /**
     * The comparison with true turns a missing channel entry (null) into false.
     */
    private fun isModerator(channelId: String, userId: String): Boolean =
        channelIdModeratorsIdsMap.get(channelId)?.contains(userId) == true

    private fun queryModeratorsForChannel(channelId: String) {
        // Asks only for members whose is_moderator flag is true, first page from offset 0 with at
        // most 10 members, so a channel with more moderators marks only the ten returned.
        val filter = Filters.eq(STREAM_IS_MODERATOR_FILTER, true)
        getChannelClient(streamChat, channelId)
            .queryMembers(offset = OFFSET, limit = LIMIT, filter = filter)
            .enqueue { result ->
                synchronized(lock) {
                    // A failed query leaves the channel without an entry, so all its users read as
                    // non-moderators.
                    if (result.isSuccess) {
                        result.data().forEach { member ->
                            if (channelIdModeratorsIdsMap.containsKey(channelId)) {
                                channelIdModeratorsIdsMap[channelId]?.add(member.user.id)
                            } else {
                                channelIdModeratorsIdsMap.put(channelId, mutableListOf(member.user.id))
                            }
                        }
                    }
                }
            }
    }

    fun reset() {
        channelIdModeratorsIdsMap.clear()
    }

    private fun getChannelClient(streamChat: StreamChat, channelId: String): ChannelClient =
        streamChat.client.channel(ChannelType.SESSION.alias, channelId)

    companion object {
        private const val STREAM_IS_MODERATOR_FILTER = "is_moderator"
        private const val OFFSET = 0
        private const val LIMIT = 10
    }
}
