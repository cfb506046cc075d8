/*
 * Reporting hooks that the chat features call for sent messages and for reply and open-channel
 * clicks, plus context entities that carry event, session and user ids.
 */
package com.syvonix.chat.util

interface ChatReporter {

    fun reportChatMessageSentSystemInfo(channelId: String, channelName: String)

    fun reportOneOnOneChatSent(cid: String, messageId: String, receiverId: Long?)

    fun reportChatReplyButtonClick(channelName: String, messageId: String, showInChannel: Boolean, parentMessageId: String)

    fun reportOpenChannelButtonClick(channelId: String, channelName: String)

    fun addEventContextEntity(eventId: String?)

    fun addSessionContextEntity(sessionId: String?)

    fun addUserContextEntity(userId: String)
}
