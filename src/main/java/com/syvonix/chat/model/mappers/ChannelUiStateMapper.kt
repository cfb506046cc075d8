package com.syvonix.chat.model.mappers

import android.content.Context
import com.syvonix.chat.model.ui.ChannelUiState
import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.moderators.ChannelType
import com.syvonix.chat.util.DateHelper
import io.getstream.chat.android.client.models.Channel
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.User
import java.util.Date
import javax.inject.Inject

class ChannelUiStateMapper @Inject constructor(
    val appContext: Context
) {

    /**
     * Channels with no messages at all are dropped, so the result can be shorter than the input. A
     * channel whose messages are all deleted still gets through and maps to the emptyChannel
     * placeholder.
     */
    fun mapChannelListToChannelsUiStateList(
        channels: List<Channel>,
        userId: String
    ): List<ChannelUiState> =
        channels
            .filter { channel -> channel.messages.isNotEmpty() }
            .map { channel ->
                mapChannelToChannelUiState(channel, userId)
            }

    /**
     * Unlike the list above, no channel is dropped. Every session channel yields one entry, and
     * empty ones become emptyChannel placeholders.
     */
    fun mapSessionChannelListToChannelsUiStateList(
        channels: List<Channel>,
        userId: String
    ): List<ChannelUiState> =
        channels.map { channel ->
            mapChannelToChannelUiState(channel, userId)
        }


    /**
     * The preview user is the last message's author for session channels, and the first member
     * other than userId for any other channel. Missing or non-String extraData values become "".
     */
    fun mapChannelToChannelUiState(channel: Channel, userId: String): ChannelUiState {

        var lastMessage: Message? = null

        try {
            // This throws NoSuchElementException when the channel has no messages or every message
            // is deleted. The catch then returns the placeholder state.
            lastMessage = channel.messages.last { message ->
                message.type != MessageType.Deleted.type
            }

        } catch (e: NoSuchElementException) {
            // No message left that is not deleted
            return ChannelUiState(
                emptyChannel = true,
                id = channel.id,
                lastMemberPhotoUrl = "",
                lastMemberName = "",
                lastMemberProviderId = "",
                lastMessageId = "",
                lastMessage = "",
                lastMessageDateString = "",
                unreadMessageCount = 0,
                lastMemberTitleAndCompany = "",
                lastMessageReplyCount = 0,
                lastMessageParticipantsPhotoUrls = mutableListOf(),
                lastMessageDate = Date(),
                lastMessageDateRaw = Date()
            )
        }

        // createdAt may be null. The returned state then uses the current time as its date.
        val lastMessageDate: Date? = try {
            lastMessage?.createdAt
        } catch (e: Exception) {
            Date()
        }


        val lastMemberPhotoUrl: String = try {
            // Session channels can have many members, so the last message's author stands for the
            // channel instead of a member.
            val user: User = if (channel.type == ChannelType.SESSION.alias) {
                lastMessage!!.user
            } else {
                // This throws NoSuchElementException when no member other than userId exists, for
                // example a channel holding only the current user. The name then falls back to "".
                channel.members.first { member ->
                    member.user.id != userId
                }.user
            }


            // extraData values are untyped, so only a String is accepted and anything else becomes
            // "".
            val photoUrl: Any? = user.extraData["photoUrl"]

            if (photoUrl is String) {
                photoUrl
            } else {
                ""
            }
        } catch (e: NoSuchElementException) {
            ""
        }

        val lastMemberName: String = try {
            val user: User = if (channel.type == ChannelType.SESSION.alias) {
                lastMessage!!.user
            } else {
                channel.members.first { member ->
                    member.user.id != userId
                }.user
            }
            val name: Any? = user.extraData["name"]
            if (name is String) {
                name
            } else {
                ""
            }
        } catch (e: NoSuchElementException) {
            ""
        }


        val lastMemberProviderId: String = try {
            val user: User = if (channel.type == ChannelType.SESSION.alias) {
                lastMessage!!.user
            } else {
                channel.members.first { member ->
                    member.user.id != userId
                }.user
            }
            user.id
        } catch (e: NoSuchElementException) {
            ""
        }


        val lastMessageId: String = try {
            lastMessage!!.id
        } catch (e: Exception) {
            ""
        }


        val lastChatMessage: String = try {
            lastMessage!!.text
        } catch (e: NoSuchElementException) {
            ""
        }


        val lastMemberTitle: String = try {
            val user: User = if (channel.type == ChannelType.SESSION.alias) {
                lastMessage!!.user
            } else {
                channel.members.first { member ->
                    member.user.id != userId
                }.user
            }
            val title: Any? = user.extraData["title"]
            if (title is String) {
                title
            } else {
                ""
            }
        } catch (e: NoSuchElementException) {
            ""
        }
        val lastMemberCompany: String = try {
            val user: User = if (channel.type == ChannelType.SESSION.alias) {
                lastMessage!!.user
            } else {
                channel.members.first { member -> member.user.id != userId }.user
            }
            val company: Any? = user.extraData["company"]
            if (company is String) {
                company
            } else {
                ""
            }
        } catch (e: NoSuchElementException) {
            ""
        }


        val lastMessageReplyCount = try {
            lastMessage!!.replyCount
        } catch (e: Exception) {
            0
        }

        val lastMessageParticipantsPhotoUrl: MutableList<String> = try {
            val urls = mutableListOf<String>()
            // Only participants with a String photoUrl contribute a URL.
            lastMessage!!.threadParticipants.forEach { user ->
                val url = user.extraData["photoUrl"]
                if (url is String) {
                    urls.add(url)
                }
            }
            // Repeated URLs are removed in first-seen order, so [a, b, a] becomes [a, b].
            urls.distinct().toMutableList()
        } catch (e: Exception) {
            mutableListOf()
        }


        return ChannelUiState(
            emptyChannel = false,
            id = channel.id,
            lastMemberPhotoUrl = lastMemberPhotoUrl,
            lastMemberName = lastMemberName,
            lastMemberProviderId = lastMemberProviderId,
            lastMessageId = lastMessageId,
            lastMessage = lastChatMessage,
            lastMessageDateString = DateHelper.getChannelsTimeFormat(lastMessageDate, appContext),
            lastMessageDate = lastMessageDate ?: Date(),
            unreadMessageCount = getUnreadCount(channel.unreadCount),
            lastMemberTitleAndCompany = getTitleAndCompany(lastMemberTitle, lastMemberCompany),
            lastMessageReplyCount = lastMessageReplyCount,
            lastMessageParticipantsPhotoUrls = lastMessageParticipantsPhotoUrl,
            lastMessageDateRaw = lastMessageDate ?: Date()
        )
    }

    /**
     * A null unread count is reported as 0.
     */
    private fun getUnreadCount(unreadCount: Int?): Int {
        return if ((unreadCount != null) && (unreadCount != 0)) {
            unreadCount
        } else {
            0
        }
    }

    /**
     * A missing, non-String or empty photoUrl all yield "".
     */
    fun getParticipantPhotoUrl(message: Message): String {
        return try {
            val url = message.user.extraData["photoUrl"]
            if (url is String && url.isNotEmpty()) {
                url
            } else {
                ""
            }
        } catch (e: Exception) {
            ""
        }
    }

    companion object {
        /**
         * Joins only the non-empty parts. ("Lead", "Ops") gives "Lead @ Ops", ("Lead", "") gives
         * "Lead", and ("", "") gives "".
         */
        fun getTitleAndCompany(title: String, company: String): String {
            return if (title.isEmpty() && company.isEmpty()) {
                ""
            } else {
                if (company.isEmpty())
                    title
                else if (title.isEmpty()) {
                    company
                } else {
                    "$title @ $company"
                }
            }
        }

        /**
         * These helpers always use the first member other than userId and never the last message's
         * author. They return "" when there is no such member.
         */
        fun getMemberCompany(channel: Channel, userId: String): String {
            return try {
                val company: Any? = channel.members.first { member ->
                    member.user.id != userId
                }.user.extraData["company"]
                if (company is String) {
                    company
                } else {
                    ""
                }
            } catch (e: NoSuchElementException) {
                ""
            }
        }

        fun getMemberName(channel: Channel, userId: String): String {
            return try {
                val name: Any? = channel.members.first { member ->
                    member.user.id != userId
                }.user.extraData["name"]
                if (name is String) {
                    name
                } else {
                    ""
                }
            } catch (e: NoSuchElementException) {
                ""
            }
        }

        fun getMemberTitle(channel: Channel, userId: String): String {
            return try {
                val title: Any? = channel.members.first { member ->
                    member.user.id != userId
                }.user.extraData["title"]

                if (title is String) {
                    title
                } else {
                    ""
                }
            } catch (e: NoSuchElementException) {
                ""
            }
        }

        fun getMemberPhotoUrl(channel: Channel, userId: String): String {
            return try {
                val photoUrl: Any? = channel.members.first { member ->
                    member.user.id != userId
                }.user.extraData["photoUrl"]

                if (photoUrl is String) {
                    photoUrl
                } else {
                    ""
                }
            } catch (e: NoSuchElementException) {
                ""
            }
        }

        /**
         * This returns the other member's user id, or "" when the channel has no member besides
         * userId.
         */
        fun getReceiverProviderId(channel: Channel, userId: String): String {
            return try {
                channel.members.first { member ->
                    member.user.id != userId
                }.user.id
            } catch (e: NoSuchElementException) {
                ""
            }
        }
    }
}
