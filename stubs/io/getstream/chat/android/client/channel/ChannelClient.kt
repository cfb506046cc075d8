// Stands in for the Stream Chat Android SDK (not served here): one channel seen through a ChatClient.
package io.getstream.chat.android.client.channel

import io.getstream.chat.android.client.ChatClient
import io.getstream.chat.android.client.api.models.FilterObject
import io.getstream.chat.android.client.api.models.QueryChannelRequest
import io.getstream.chat.android.client.api.models.QuerySort
import io.getstream.chat.android.client.call.BackendCall
import io.getstream.chat.android.client.call.Call
import io.getstream.chat.android.client.events.ChatEvent
import io.getstream.chat.android.client.models.Channel
import io.getstream.chat.android.client.models.Member
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.Reaction
import standin.stream.StreamBackend

/**
 * Each call here runs against the in-process StreamBackend that every ChatClient in this process
 * shares. The Stream SDK's ChannelClient instead sends its requests over the network to Stream's
 * servers.
 */
class ChannelClient internal constructor(
    private val channelType: String,
    private val channelId: String,
    private val client: ChatClient,
) {
    /** Queries the channel (creating it on first use) and starts receiving its events. */
    fun watch(): Call<Channel> =
        BackendCall { StreamBackend.queryChannel(client, channelType, channelId, QueryChannelRequest(), watch = true) }

    fun query(request: QueryChannelRequest): Call<Channel> =
        BackendCall { StreamBackend.queryChannel(client, channelType, channelId, request, watch = false) }

    fun sendMessage(message: Message): Call<Message> =
        BackendCall { StreamBackend.sendMessage(client, channelType, channelId, message) }

    fun getMessage(messageId: String): Call<Message> =
        BackendCall { StreamBackend.getMessage(client, channelType, channelId, messageId) }

    fun sendReaction(reaction: Reaction): Call<Reaction> =
        BackendCall { StreamBackend.sendReaction(client, channelType, channelId, reaction) }

    fun deleteReaction(messageId: String, reactionType: String): Call<Message> =
        BackendCall { StreamBackend.deleteReaction(client, channelType, channelId, messageId, reactionType) }

    fun keystroke(): Call<ChatEvent> =
        BackendCall { StreamBackend.typing(client, channelType, channelId, start = true) }

    fun stopTyping(): Call<ChatEvent> =
        BackendCall { StreamBackend.typing(client, channelType, channelId, start = false) }

    fun queryMembers(offset: Int, limit: Int, filter: FilterObject, sort: QuerySort<Member> = QuerySort()): Call<List<Member>> =
        BackendCall { StreamBackend.queryMembers(client, channelType, channelId, offset, limit, filter, sort) }
}
