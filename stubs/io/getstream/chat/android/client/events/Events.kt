// Stands in for the Stream Chat Android SDK (not served here): the events a ChatClient's subscribers receive on the main
// looper. Channel events reach the clients watching the channel; NotificationMessageNewEvent reaches the members who
// don't watch it, NotificationMarkReadEvent the reader's own clients. Unread counts are those of the receiving user.
package io.getstream.chat.android.client.events

import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.Reaction
import io.getstream.chat.android.client.models.User
import java.util.Date

abstract class ChatEvent(val type: String) {
    var createdAt: Date = Date()
}

class ConnectedEvent(val me: User, val connectionId: String) : ChatEvent("connection.connected")

class DisconnectedEvent : ChatEvent("connection.disconnected")

data class NewMessageEvent(
    val cid: String,
    val channelType: String,
    val channelId: String,
    val user: User,
    val message: Message,
    val totalUnreadCount: Int,
    val unreadChannels: Int,
) : ChatEvent("message.new")

data class NotificationMessageNewEvent(
    val cid: String,
    val channelType: String,
    val channelId: String,
    val message: Message,
    val totalUnreadCount: Int,
    val unreadChannels: Int,
) : ChatEvent("notification.message_new")

data class NotificationMarkReadEvent(
    val cid: String,
    val channelType: String,
    val channelId: String,
    val user: User,
    val totalUnreadCount: Int,
    val unreadChannels: Int,
) : ChatEvent("notification.mark_read")

data class MessageUpdatedEvent(
    val cid: String,
    val channelType: String,
    val channelId: String,
    val user: User,
    val message: Message,
) : ChatEvent("message.updated")

data class MessageDeletedEvent(
    val cid: String,
    val channelType: String,
    val channelId: String,
    val user: User,
    val message: Message,
) : ChatEvent("message.deleted")

data class ReactionNewEvent(
    val cid: String,
    val channelType: String,
    val channelId: String,
    val user: User,
    val message: Message,
    val reaction: Reaction,
) : ChatEvent("reaction.new")

data class ReactionDeletedEvent(
    val cid: String,
    val channelType: String,
    val channelId: String,
    val user: User,
    val message: Message,
    val reaction: Reaction,
) : ChatEvent("reaction.deleted")

data class TypingStartEvent(
    val cid: String,
    val channelType: String,
    val channelId: String,
    val user: User,
) : ChatEvent("typing.start")

data class TypingStopEvent(
    val cid: String,
    val channelType: String,
    val channelId: String,
    val user: User,
) : ChatEvent("typing.stop")
