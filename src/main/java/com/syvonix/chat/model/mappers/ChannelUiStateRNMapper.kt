package com.syvonix.chat.model.mappers

import com.syvonix.chat.model.ui.ChannelUiState
import com.syvonix.chat.model.ui.ChannelUiStateRN
import com.syvonix.chat.moderators.helpers.SessionModeratorLabelsManager

class ChannelUiStateRNMapper {

    fun channelUiStateListMapToChannelsUiStateRNList(
        channels: ArrayList<ChannelUiState>,
        sessionModeratorLabelsManager: SessionModeratorLabelsManager
    ): List<ChannelUiStateRN> {
        // Each entry maps one-to-one, keeping the input order.
        return channels.map { channel ->
            ChannelUiStateRN(
                emptyChannel = channel.emptyChannel,
                channelId = channel.id,
                lastMemberPhotoUrl = channel.lastMemberPhotoUrl,
                lastMemberName = channel.lastMemberName,
                lastMemberProviderId = channel.lastMemberProviderId,
                lastMessageId = channel.lastMessageId,
                lastMessage = channel.lastMessage,
                lastMessageDateString = channel.lastMessageDateString,
                unreadMessageCount = channel.unreadMessageCount,
                lastMemberTitleAndCompany = channel.lastMemberTitleAndCompany,
                lastMessageReplyCount = channel.lastMessageReplyCount,
                lastMessageParticipantsPhotoUrls = channel.lastMessageParticipantsPhotoUrls,
                isHost = sessionModeratorLabelsManager.userHasRole(
                    channel.id,
                    channel.lastMemberProviderId
                )
            )
        }
    }
}
