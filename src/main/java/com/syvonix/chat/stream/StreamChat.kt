/*
 * Contract for the chat session: connection and ban state as flows, the connected user's identity
 * and profile, and the calls that connect the user and check for channels.
 */
package com.syvonix.chat.stream

import com.syvonix.chat.model.ui.AttendeeUiState
import io.getstream.chat.android.client.ChatClient
import kotlinx.coroutines.flow.StateFlow

interface StreamChat {
    val client: ChatClient
    val connectionState: StateFlow<StreamConnectionState>
    val userBannedState: StateFlow<Boolean>
    val providerUserId: String
    val unreadChannelsCount: Int?
    val userProfile: AttendeeUiState?
    val userName: String?
    val userProfileId: Long?
    val eventId: String
    val showWelcomeMessagePreferencesKey: String
    /**
     * Set by callers; checkChannelExistence reports its result here.
     */
    var userChannelsState: UserChannelsState?

    fun connectUser(eventId: String, userProfileId: Long)
    fun checkChannelExistence()
}
