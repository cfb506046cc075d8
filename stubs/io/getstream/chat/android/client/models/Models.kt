// Stands in for the Stream Chat Android SDK (not served here): the models the chat code reads. Each object a Call or an
// event hands out is a fresh copy rendered by the in-memory backend for the user who receives it (own reactions, unread).
package io.getstream.chat.android.client.models

import java.util.Date

data class User(
    var id: String = "",
    var name: String = "",
    var banned: Boolean = false,
    var totalUnreadCount: Int = 0,
    var unreadChannels: Int = 0,
    var extraData: MutableMap<String, Any> = mutableMapOf(),
)

data class Member(
    var user: User,
)

data class Reaction(
    var messageId: String = "",
    var type: String = "",
    var score: Int = 0,
    var user: User? = null,
    var createdAt: Date? = null,
)

data class Message(
    var id: String = "",
    var cid: String = "",
    var text: String = "",
    var parentId: String? = null,
    var type: String = "",
    var user: User = User(),
    var createdAt: Date? = null,
    var replyCount: Int = 0,
    var threadParticipants: List<User> = emptyList(),
    var reactionCounts: MutableMap<String, Int> = mutableMapOf(),
    var latestReactions: MutableList<Reaction> = mutableListOf(),
    var ownReactions: MutableList<Reaction> = mutableListOf(),
    var pinned: Boolean = false,
)

data class Channel(
    var cid: String = "",
    var id: String = "",
    var type: String = "",
    var members: List<Member> = emptyList(),
    var messages: List<Message> = emptyList(),
    var pinnedMessages: List<Message> = emptyList(),
    var unreadCount: Int? = null,
)

data class ConnectionData(
    val user: User,
    val connectionId: String,
)
