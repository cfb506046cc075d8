package com.syvonix.chat.usecases

import com.syvonix.chat.stream.StreamChat
import io.getstream.chat.android.client.events.ChatEvent
import io.getstream.chat.android.client.events.NewMessageEvent
import io.getstream.chat.android.client.events.NotificationMarkReadEvent
import io.getstream.chat.android.client.events.NotificationMessageNewEvent
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class NotificationChatEventsUseCaseImpl @Inject constructor(
    private val ioDispatcher: CoroutineDispatcher,
    private val streamChat: StreamChat
) : NotificationChatEventsUseCase {

    // Every event of the Stream client, as long as someone collects
    override val chatEvent: Flow<ChatEvent> = callbackFlow {
        val disposable = streamChat.client.subscribe { event -> trySend(event) }
        awaitClose { disposable.dispose() }
    }.buffer(Channel.UNLIMITED)

    // The number of channels with unread messages, with the channel whose event changed it
    override val unreadChannelsCountEvent: Flow<UnreadChannelsCount?> = chatEvent.map { event ->
        when (event) {
            is NewMessageEvent -> UnreadChannelsCount(event.channelId, event.unreadChannels)
            is NotificationMessageNewEvent -> UnreadChannelsCount(event.channelId, event.unreadChannels)
            is NotificationMarkReadEvent -> UnreadChannelsCount(event.channelId, event.unreadChannels)
            else -> null
        }
    }.flowOn(ioDispatcher)
}
