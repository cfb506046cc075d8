/*
 * Owns one chat client and drives its connection for a user of an event. connectUser records the
 * ids and reports Connecting. Then, on a main-thread scope, it fetches the Stream token and user
 * id, loads the attendee profile and connects the client with a user built from that profile. The
 * connect callback and the client's event subscription both write the connection and ban flows
 * that the UI observes. checkChannelExistence relies on the provider user id that a successful
 * connectUser stores.
 */
package com.syvonix.chat.stream

import android.content.Context
import com.syvonix.chat.model.mappers.ChannelUiStateMapper
import com.syvonix.chat.model.ui.AttendeeUiState
import com.syvonix.chat.model.ui.UserProfileDetailsUiState
import com.syvonix.chat.moderators.helpers.StreamQueryChannelRequestManager
import com.syvonix.chat.rest.ChatApi
import com.syvonix.chat.usecases.peopleservice.GetUserProfileDetailsUseCase
import com.syvonix.restmanager.restapi.ResultApi
import com.syvonix.restmanager.restapi.safeApiCall
import io.getstream.chat.android.client.ChatClient
import io.getstream.chat.android.client.events.ConnectedEvent
import io.getstream.chat.android.client.events.DisconnectedEvent
import io.getstream.chat.android.client.models.User
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StreamChatImpl @Inject constructor(
    private val ioDispatcher: CoroutineDispatcher,
    private val appContext: Context,
    private val chatApi: ChatApi,
    private val getUserProfileDetailsUseCase: GetUserProfileDetailsUseCase,
    private val channelUiStateMapper: ChannelUiStateMapper
) : StreamChat {

    companion object {
        private const val STREAM_API_KEY = "syvonix-chat"
        private const val SHOW_WELCOME_MESSAGE_KEY = "show_welcome_message"
    }

    override val client: ChatClient = ChatClient.Builder(STREAM_API_KEY, appContext).build()

    /**
     * Starts Idle, and only connectUser moves it out of Idle.
     */
    private val _connectionState = MutableStateFlow(StreamConnectionState.Idle)
    override val connectionState: StateFlow<StreamConnectionState> = _connectionState

    private val _userBannedState = MutableStateFlow(false)
    override val userBannedState: StateFlow<Boolean> = _userBannedState

    /**
     * Stays empty until connectUser gets both a token and an id from the chat API.
     */
    override var providerUserId: String = ""
        private set
    override var unreadChannelsCount: Int? = null
        private set
    override var userProfile: AttendeeUiState? = null
        private set
    override val userName: String?
        get() = userProfile?.fullName
    override var userProfileId: Long? = null
        private set
    override var eventId: String = ""
        private set
    override val showWelcomeMessagePreferencesKey: String = SHOW_WELCOME_MESSAGE_KEY
    /**
     * Assigned from outside. checkChannelExistence reports to it only after a successful query,
     * and does nothing while it is null.
     */
    override var userChannelsState: UserChannelsState? = null

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later connectUser calls
     * still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    init {
        client.subscribe { event ->
            when (event) {
                is ConnectedEvent -> if (_connectionState.value == StreamConnectionState.Disconnected) {
                    _userBannedState.value = event.me.banned
                    _connectionState.value = StreamConnectionState.Connected
                }
                is DisconnectedEvent -> if (_connectionState.value == StreamConnectionState.Connected) {
                    _connectionState.value = StreamConnectionState.Disconnected
                }
            }
        }
    }

    // Connects the user of an event: Stream details from the chat API, the profile from the people service
    override fun connectUser(eventId: String, userProfileId: Long) {
        this.eventId = eventId
        this.userProfileId = userProfileId
        // Set before launching, so observers see Connecting at once.
        _connectionState.value = StreamConnectionState.Connecting
        scope.launch {
            val details = safeApiCall(ioDispatcher) { chatApi.getEventUsersDetails(eventId) }
            val token = (details as? ResultApi.Success)?.value?.token
            val streamUserId = (details as? ResultApi.Success)?.value?.providerUserId
            // A failed call, or an empty token or id, ends in Error without connecting the client.
            if (token.isNullOrEmpty() || streamUserId.isNullOrEmpty()) {
                _connectionState.value = StreamConnectionState.Error
                return@launch
            }
            providerUserId = streamUserId
            // A failed profile fetch does not stop the connection: userProfile becomes null and
            // getUser fills in empty strings.
            val profile = withContext(ioDispatcher) {
                getUserProfileDetailsUseCase.getUserProfileDetails(eventId, userProfileId)
            }
            // Must be set before getUser runs, because getUser reads this field.
            userProfile = (profile as? UserProfileDetailsUiState.Success)?.attendeeUiState
            client.connectUser(getUser(streamUserId), token).enqueue { result ->
                if (result.isSuccess) {
                    unreadChannelsCount = result.data().user.unreadChannels
                    _userBannedState.value = result.data().user.banned
                    _connectionState.value = StreamConnectionState.Connected
                } else {
                    _connectionState.value = StreamConnectionState.Error
                }
            }
        }
    }

    // Tells the listener whether the user has a 1:1 channel with messages
    override fun checkChannelExistence() {
        // Passes this instance so the request builder can read its state; a failed query reports
        // nothing to the listener.
        client.queryChannels(StreamQueryChannelRequestManager(this).getQueryPrivateChannelsRequest(0)).enqueue { result ->
            if (result.isSuccess) {
                // Maps against providerUserId, which is still empty before connectUser succeeds.
                val channels = channelUiStateMapper.mapChannelListToChannelsUiStateList(result.data(), providerUserId)
                userChannelsState?.checkHasChannels(channels.isNotEmpty())
            }
        }
    }

    /**
     * Builds the chat user from the cached profile. Each missing field becomes an empty string, so
     * a null profile gives an empty name and four empty extra values.
     */
    private fun getUser(streamUserId: String): User {
        val profile = userProfile
        return User(
            id = streamUserId,
            name = profile?.fullName ?: "",
            extraData = mutableMapOf(
                "name" to (profile?.fullName ?: ""),
                "photoUrl" to (profile?.photoUrl ?: ""),
                "title" to (profile?.title ?: ""),
                "company" to (profile?.company ?: "")
            )
        )
    }
}
