/*
 * Holds one channel's display summary: last message and sender, unread and reply counts,
 * participant photos.
 */
package com.syvonix.chat.model.ui

/**
 * Only channelId is val; every other field can change in place.
 */
data class ChannelUiStateRN(
    var emptyChannel: Boolean,
    val channelId: String,
    var lastMemberPhotoUrl: String,
    var lastMemberName: String,
    var lastMemberProviderId: String,
    var lastMessageId: String,
    var lastMessage: String,
    var lastMessageDateString: String,
    var unreadMessageCount: Int,
    var lastMemberTitleAndCompany: String,
    var lastMessageReplyCount: Int,
    var lastMessageParticipantsPhotoUrls: List<String>,
    var isHost: Boolean
)
