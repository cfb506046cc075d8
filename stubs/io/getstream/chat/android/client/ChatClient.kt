// Stands in for the Stream Chat Android SDK (not served here): the client of one user. Every client built in this
// process talks to the same in-memory backend (standin.stream.StreamBackend), so a second client connected as another
// user plays the other attendee or a session host. Events reach the subscribers on the main looper.
package io.getstream.chat.android.client

import android.content.Context
import io.getstream.chat.android.client.api.models.QueryChannelRequest
import io.getstream.chat.android.client.api.models.QueryChannelsRequest
import io.getstream.chat.android.client.call.BackendCall
import io.getstream.chat.android.client.call.Call
import io.getstream.chat.android.client.call.onMainLooper
import io.getstream.chat.android.client.channel.ChannelClient
import io.getstream.chat.android.client.events.ChatEvent
import io.getstream.chat.android.client.models.Channel
import io.getstream.chat.android.client.models.ConnectionData
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.Reaction
import io.getstream.chat.android.client.models.User
import io.getstream.chat.android.client.utils.observable.Disposable
import standin.stream.StreamBackend
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

class ChatClient private constructor(internal val apiKey: String, internal val appContext: Context) {
    /** The connected user's id, null while disconnected. */
    @Volatile internal var userId: String? = null

    /** Cids of the channels this client watches (it receives their events). */
    internal val watching: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    private val listeners = CopyOnWriteArrayList<Listener>()

    fun connectUser(user: User, token: String): Call<ConnectionData> =
        BackendCall { StreamBackend.connect(this, user, token) }

    fun disconnect() {
        StreamBackend.disconnect(this)
    }

    fun subscribe(listener: (ChatEvent) -> Unit): Disposable = Listener(listener).also { listeners += it }

    fun getCurrentUser(): User? = userId?.let { StreamBackend.user(it) }

    fun channel(channelType: String, channelId: String): ChannelClient = ChannelClient(channelType, channelId, this)

    fun queryChannel(channelType: String, channelId: String, request: QueryChannelRequest): Call<Channel> =
        BackendCall { StreamBackend.queryChannel(this, channelType, channelId, request, watch = false) }

    fun queryChannels(request: QueryChannelsRequest): Call<List<Channel>> =
        BackendCall { StreamBackend.queryChannels(this, request) }

    fun markRead(channelType: String, channelId: String): Call<Unit> =
        BackendCall { StreamBackend.markRead(this, channelType, channelId) }

    fun getSyncHistory(channelsIds: List<String>, lastSyncAt: Date): Call<List<ChatEvent>> =
        BackendCall { StreamBackend.syncHistory(this, channelsIds, lastSyncAt) }

    fun getReplies(messageId: String, limit: Int): Call<List<Message>> =
        BackendCall { StreamBackend.replies(this, messageId, null, limit) }

    fun getRepliesMore(messageId: String, firstId: String, limit: Int): Call<List<Message>> =
        BackendCall { StreamBackend.replies(this, messageId, firstId, limit) }

    fun getReactions(messageId: String, offset: Int, limit: Int): Call<List<Reaction>> =
        BackendCall { StreamBackend.reactions(this, messageId, offset, limit) }

    /** Changes a message's text and pinned flag. */
    fun updateMessage(message: Message): Call<Message> =
        BackendCall { StreamBackend.updateMessage(this, message) }

    fun deleteMessage(messageId: String): Call<Message> =
        BackendCall { StreamBackend.deleteMessage(this, messageId) }

    internal fun deliver(event: ChatEvent) = onMainLooper {
        listeners.forEach { if (!it.isDisposed) it.listener(event) }
    }

    private inner class Listener(val listener: (ChatEvent) -> Unit) : Disposable {
        override var isDisposed = false

        override fun dispose() {
            isDisposed = true
            listeners -= this
        }
    }

    class Builder(private val apiKey: String, private val appContext: Context) {
        fun build(): ChatClient = ChatClient(apiKey, appContext).also { instance = it }
    }

    companion object {
        @Volatile private var instance: ChatClient? = null

        /** The last client built. */
        fun instance(): ChatClient = instance ?: throw IllegalStateException("ChatClient.Builder(apiKey, context).build() was not called")
    }
}
