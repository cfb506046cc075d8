/*
 * Backs a session chat screen. It reads the channel id, colour and contact email from saved state,
 * has ChatModerator connect and load messages, and re-exposes the moderator's flows as StateFlows
 * for the UI. Construction starts the moderator, registers the unread-count event, begins loading
 * and adds reporter context, all before any UI call arrives. Lifecycle events, paging, sending and
 * retries go to the moderator. The navigation helpers open thread or one-to-one chat activities
 * with the same colour and email.
 */
package com.syvonix.chat.viewmodel.session

import android.app.Activity
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvonix.chat.R
import com.syvonix.chat.activities.ChatSource
import com.syvonix.chat.activities.startChatActivity
import com.syvonix.chat.activities.startChatThreadActivity
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.moderators.ChannelType
import com.syvonix.chat.moderators.ChatError
import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.moderators.ChatModerator
import com.syvonix.chat.moderators.helpers.SessionChannelsManager
import com.syvonix.chat.stream.StreamChat
import com.syvonix.chat.util.ChatReporter
import com.syvonix.chat.util.getColorFromString
import com.syvonix.common_resources.colors.enabledSendingButton
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class SessionChatViewModel @Inject constructor(
    val savedStateHandle: SavedStateHandle,
    private val chatModerator: ChatModerator,
    private val streamChat: StreamChat,
    private val sessionChannelsManager: SessionChannelsManager,
    private val chatReporter: ChatReporter
) : ViewModel(){
    /**
     * Falls back to a fixed hex string when the bundle has no colour. getMainColor converts it
     * later.
     */
    private val mainColor = savedStateHandle.get<String>("chat_main_color_bundle") ?: "#70C8B0"
    /**
     * May be null. initChat then shows the error state instead of connecting, and the other
     * callers substitute an empty string.
     */
    private val channelId = savedStateHandle.get<String>("stream_channel_id")
    private val contactEmailAddress = savedStateHandle.get<String>("contact_email_address")


    /**
     * Each flow stays shared for 5000 ms after its last collector leaves, so a brief configuration
     * change does not restart the upstream. The initial values are an empty list, Idle, null and
     * false.
     */
    val messagesState = chatModerator.messagesState.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), arrayListOf())
    val loadingStatus = chatModerator.loadingState.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), ChatLoadingState.Idle)
    val newMessageStatus = chatModerator.newMessageState.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)
    val chatReadyStatus = chatModerator.chatReadyState.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)
    /**
     * Exposed as the flow StreamChat provides, without stateIn.
     */
    val userBannedState = streamChat.userBannedState
    val pinnedQuestionState = chatModerator.pinnedMessageState.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    init {
        // Runs first, with the view model scope and the SESSION channel type, before the
        // unread-count registration and initChat.
        chatModerator.initModerator(viewModelScope, ChannelType.SESSION)
        viewModelScope.launch {
            chatModerator.registerUnreadChannelsCountEvent()
        }
        initChat()
        addSessionChatReporterContext()
    }

    /**
     * Only ON_START and ON_STOP are forwarded. Every other event is ignored.
     */
    fun onLifeCycleEvent(event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                chatModerator.onStart()
            }

            Lifecycle.Event.ON_STOP -> {
                chatModerator.onStop()
            }

            else -> Unit
        }
    }
    fun getMainColor(): Color {
        return mainColor.getColorFromString(enabledSendingButton)
    }

    fun paginate() {
        viewModelScope.launch {
            chatModerator.paginate()
        }
    }

    fun sendMessage(text: String) {
        chatModerator.sendMessage(text, getChannelName())
    }

    /**
     * Shows loading at once and retries after a one-second delay, based on the error kind.
     * QueryMessagesError refetches messages, and StreamConnectionError reruns the whole initChat
     * path. The work runs in a new IO-dispatcher scope, not viewModelScope.
     */
    fun tryAgainError(chatError: ChatError) {
        chatModerator.showLoadingState()
        CoroutineScope(Dispatchers.IO).launch {
            delay(1000)
            when (chatError) {
                ChatError.QueryMessagesError -> {
                    chatModerator.fetchMessages()
                }

                ChatError.StreamConnectionError -> {
                    initChat()
                }
            }
        }
    }

    fun tryAgainMessage(id: String, text: String) {
        chatModerator.tryAgainMessage(id, text)
    }

    /**
     * Reads the id held by the moderator, not the saved-state channelId.
     */
    fun getChannelId() = chatModerator.channelId

    fun getContactEmail() = contactEmailAddress ?: ""

    fun reportOpenChannelButtonClick() {
        chatReporter.reportOpenChannelButtonClick(channelId ?: "", getChannelName())
    }

    /**
     * Used both at construction and by the StreamConnectionError retry. It sets loading
     * synchronously and then connects and fetches inside viewModelScope.
     */
    private fun initChat(){
        chatModerator.showLoadingState()
        viewModelScope.launch {
            channelId?.let {
                chatModerator.registerConnectionAndFetchMessages(it)
            } ?: run {
                chatModerator.showErrorState()
            }
        }
    }



    fun startChatThreadScreen(activity: Activity?, messageId: String) {
        activity?.let { safeContext ->
            startChatThreadActivity(
                activity = safeContext,
                mainColor = mainColor,
                channelId = channelId.orEmpty(),
                messageId = messageId,
                contactEmailAddress = contactEmailAddress.orEmpty()
            )
        }
    }

    fun startChatActivity(activity: Activity?, message: MessageUiState) {
        // Tapping your own message opens nothing. For another member's message, it opens a direct
        // chat with source Channels and the event id from StreamChat.
        if (!message.isSelfMessage) {
            activity?.startChatActivity(
                mainColor = mainColor,
                providerUserId = message.memberProviderId,
                eventId = streamChat.eventId,
                name = message.name,
                photoUrl = message.photoUrl,
                titleAndCompany = message.titleAndCompany,
                source = ChatSource.Channels,
                contactEmailAddress = contactEmailAddress.orEmpty()
            )
            // Called right after starting the activity, so the custom enter and exit animations
            // apply to that transition.
            activity?.overridePendingTransition(R.anim.chat_enter_anim, R.anim.chat_exit_anim)
        }
    }

    /**
     * Looks up the label under the channel passed in, which need not be this screen's channel.
     */
    fun getUserLabel(channelId: String, userId: String) =
        sessionChannelsManager.getUserLabel(channelId, userId)

    /**
     * Yields an empty string when channelId is null. The same name is sent with messages and
     * open-channel reports.
     */
    fun getChannelName(): String =
        channelId?.let {
            sessionChannelsManager.getChannelName(it)
        } ?: ""

    /**
     * Attaches the event, session and user context entities once, from init, so later reporter
     * events carry them.
     */
    private fun addSessionChatReporterContext() {
        chatReporter.addEventContextEntity(streamChat.eventId)
        chatReporter.addSessionContextEntity(sessionChannelsManager.currentSessionId)
        chatReporter.addUserContextEntity(streamChat.userProfileId.toString())
    }

    fun onReactionClicked(message: MessageUiState, reaction: String) = chatModerator.onReactionClicked(message, reaction)

}
