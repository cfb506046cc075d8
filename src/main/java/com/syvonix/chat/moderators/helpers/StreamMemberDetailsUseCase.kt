/*
 * Loads the other participant's details for a private channel and publishes them into the caller's
 * state flow. It queries the channel synchronously, derives a provider id from the channel and the
 * current user's provider id, and resolves that to a profile id through the people-service use
 * case. It then builds ChatUserDetails from the channel's member fields. On success the same flow
 * is returned; when the channel query fails it returns null and leaves the flow untouched.
 */
package com.syvonix.chat.moderators.helpers

import com.syvonix.chat.model.mappers.ChannelUiStateMapper
import com.syvonix.chat.model.ui.UserProfileIdUiState
import com.syvonix.chat.moderators.ChannelType
import com.syvonix.chat.stream.StreamChat
import com.syvonix.chat.usecases.peopleservice.GetUserProfileIdByProviderUserIdUseCase
import com.syvonix.chat.viewmodel.ChatUserDetails
import io.getstream.chat.android.client.api.models.QueryChannelRequest
import kotlinx.coroutines.flow.MutableStateFlow
import javax.inject.Inject

class StreamMemberDetailsUseCase @Inject constructor(
    private val streamChat: StreamChat,
    private val getUserProfileIdByProviderUserIdUseCase: GetUserProfileIdByProviderUserIdUseCase
) {

    suspend fun fetchMemberDetails(
        channelId: String,
        eventId: String?,
        chatUserDetails: MutableStateFlow<ChatUserDetails>
    ): MutableStateFlow<ChatUserDetails>? {
        // execute() waits for the response in place instead of taking a callback, which lets this
        // suspend function read the result directly.
        val channelResult = streamChat.client.queryChannel(
            channelType = ChannelType.PRIVATE.alias,
            channelId = channelId,
            request = QueryChannelRequest()
        )
            .execute()

        if (channelResult.isSuccess) {
            val channel = channelResult.data()
            val myProviderUserId = streamChat.providerUserId

            // Derived from the channel and the current user's id; it is the lookup key for the
            // profile id below.
            val providerId = ChannelUiStateMapper.getReceiverProviderId(
                channel = channel,
                userId = myProviderUserId
            )

            // eventId must be non-null here, otherwise a NullPointerException is thrown after the
            // channel query has already succeeded and the flow is never updated.
            val response = getUserProfileIdByProviderUserIdUseCase.getUserProfileIdByProviderUserId(
                eventId = eventId!!,
                providerId = providerId
            )

            // Any response other than Success falls back to 0L, so a profileId of 0 means the
            // lookup did not succeed.
            val profileId = if (response is UserProfileIdUiState.Success) {
                response.userProfileIdState.userProfileId
            } else 0L

            // Every field is read from the same channel relative to the current user, and userId
            // is the same provider id that was used for the profile lookup.
            chatUserDetails.value =
                ChatUserDetails(
                    name = ChannelUiStateMapper.getMemberName(
                        channel = channel,
                        userId = myProviderUserId
                    ),
                    photoUrl = ChannelUiStateMapper.getMemberPhotoUrl(channel = channel, userId = myProviderUserId),
                    titleAndCompany = ChannelUiStateMapper.getTitleAndCompany(
                        title = ChannelUiStateMapper.getMemberTitle(channel = channel, userId = myProviderUserId),
                        company = ChannelUiStateMapper.getMemberCompany(channel = channel, userId = myProviderUserId)
                    ),
                    userId = ChannelUiStateMapper.getReceiverProviderId(channel = channel, userId = myProviderUserId),
                    profileId = profileId
                )
        }
        // Checks the same result as above, so the return value matches whether the flow was
        // written.
        return if (channelResult.isSuccess) chatUserDetails else null
    }
}
