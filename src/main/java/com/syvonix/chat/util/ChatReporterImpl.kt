/*
 * Turns chat actions into analytics calls. Each report method sends a fixed event name plus a map
 * built from its own arguments to the injected analytics reporter. Each add method attaches a
 * named context entity carrying one id. The class keeps no state of its own, and as a singleton
 * one instance serves every injection point in its component.
 */
package com.syvonix.chat.util

import com.syvonix.analytics.AnalyticsReporterImpl
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ChatReporterImpl @Inject constructor(
    private val analyticsReporter: AnalyticsReporterImpl
) : ChatReporter {

    override fun reportChatMessageSentSystemInfo(channelId: String, channelName: String) {
        analyticsReporter.reportEvent(
            "chat_message_sent_system_info",
            mapOf("channel_id" to channelId, "channel_name" to channelName)
        )
    }

    /**
     * A null receiverId is not dropped: it goes into the map unchanged.
     */
    override fun reportOneOnOneChatSent(cid: String, messageId: String, receiverId: Long?) {
        analyticsReporter.reportEvent(
            "one_on_one_chat_sent",
            mapOf("cid" to cid, "message_id" to messageId, "receiver_id" to receiverId)
        )
    }

    override fun reportChatReplyButtonClick(
        channelName: String,
        messageId: String,
        showInChannel: Boolean,
        parentMessageId: String
    ) {
        // This map mixes String values with the Boolean showInChannel, so the map type is inferred
        // as holding Any values.
        analyticsReporter.reportEvent(
            "chat_reply_button_click",
            mapOf(
                "channel_name" to channelName,
                "message_id" to messageId,
                "show_in_channel" to showInChannel,
                "parent_message_id" to parentMessageId
            )
        )
    }

    override fun reportOpenChannelButtonClick(channelId: String, channelName: String) {
        analyticsReporter.reportEvent(
            "open_channel_button_click",
            mapOf("channel_id" to channelId, "channel_name" to channelName)
        )
    }

    /**
     * The event and session ids may be null and are passed through in the map as they are, while
     * the user id must be non-null.
     */
    override fun addEventContextEntity(eventId: String?) {
        analyticsReporter.addContextEntity("event", mapOf("event_id" to eventId))
    }

    override fun addSessionContextEntity(sessionId: String?) {
        analyticsReporter.addContextEntity("session", mapOf("session_id" to sessionId))
    }

    override fun addUserContextEntity(userId: String) {
        analyticsReporter.addContextEntity("user", mapOf("user_id" to userId))
    }
}
