/*
 * Row state for one channel in a list. Only id is fixed; the other fields are mutable.
 * ChannelsModeratorImpl merges pages by id.
 */
package com.syvonix.chat.model.ui

import java.util.Date

data class ChannelUiState(
    var emptyChannel: Boolean,
    val id: String,
    var lastMemberPhotoUrl: String,
    var lastMemberName: String,
    var lastMemberProviderId: String,
    var lastMessageId: String,
    var lastMessage: String,
    var lastMessageDateString: String,
    var unreadMessageCount: Int,
    var lastMemberTitleAndCompany: String,
    var lastMessageReplyCount: Int,
    var lastMessageParticipantsPhotoUrls: MutableList<String>,
    var lastMessageDate: Date,
    var lastMessageDateRaw: Date
)
