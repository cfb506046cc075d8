/*
 * Exposes one message thread to the UI by turning the thread moderator's flows into StateFlows and
 * forwarding user actions to it. Construction reads the color, channel, message and contact values
 * from the saved state, hands the scope and ids to the moderator, and then starts the
 * connect-and-query path. Lifecycle start and stop events, pagination, sending, reactions and
 * retries all pass through to the same moderator, while channel names and user labels come from
 * the channels manager.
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
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.moderators.ChatError
import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.moderators.helpers.SessionChannelsManager
import com.syvonix.chat.moderators.session.ChatThreadModerator
import com.syvonix.chat.stream.StreamChat
import com.syvonix.chat.util.getColorFromString
import com.syvonix.common_resources.colors.enabledSendingButton
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class SessionChatThreadViewModel @Inject constructor(
    val savedStateHandle: SavedStateHandle,
    private val chatThreadModerator: ChatThreadModerator,
    private val streamChat: StreamChat,
    private val sessionChannelsManager: SessionChannelsManager
    ) : ViewModel() {

    /**
     * Absent saved-state keys fall back to defaults, so these fields are never null.
     */
    private val mainColor: String = savedStateHandle.get<String>("chat_main_color_bundle") ?: "#70C8B0"
    private val channelId: String = savedStateHandle.get<String>("stream_channel_id") ?: ""
    private val messageId: String = savedStateHandle.get<String>("stream_message_id") ?: ""
    private val contactEmailAddress : String = savedStateHandle.get<String>("contact_email_address") ?: ""

    /**
     * Each flow uses WhileSubscribed(5000), so collection stays alive for five seconds after the
     * last subscriber leaves and a quick resubscribe does not restart it; the third argument is
     * shown until the moderator emits.
     */
    val messageState = chatThreadModerator.messageState
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    val repliesState = chatThreadModerator.repliesState
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), arrayListOf())

    val loadingStatus = chatThreadModerator.loadingState
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), ChatLoadingState.Idle)

    val newReplyStatus = chatThreadModerator.newReplyState
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    val chatReadyStatus = chatThreadModerator.chatReadyState
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    val repliesCountStatus = chatThreadModerator.repliesCountState
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    val openKeyboardStatus = chatThreadModerator.openKeyboardAction
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    val messageDeletedStatus = chatThreadModerator.messageDeletedAction
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    /**
     * Passed through from StreamChat as is, without stateIn.
     */
    val userBannedState = streamChat.userBannedState

    init {
        // The moderator gets the scope and ids first, so it has them before initThreadChat asks it
        // to connect and query.
        chatThreadModerator.initChatThreadModerator(viewModelScope, channelId, messageId)
        initThreadChat()
    }

    fun onLifeCycleEvent(event : Lifecycle.Event){
        // Only ON_START and ON_STOP are forwarded; every other event is ignored.
        when (event){
            Lifecycle.Event.ON_START -> {
                chatThreadModerator.onStart()
            }
            Lifecycle.Event.ON_STOP -> {
                chatThreadModerator.onStop()
            }
            else ->{
                //no-op
            }
        }
    }

    fun getMainColor(): Color =
        mainColor.getColorFromString(enabledSendingButton)
    val contactEmail: String
        get() =  contactEmailAddress
    val channelName: String
        get() = sessionChannelsManager.getChannelName(channelId)

    fun paginate(){
        viewModelScope.launch {
            chatThreadModerator.paginateReplies()
        }
    }

    fun sendMessage(text: String) {
        chatThreadModerator.sendReply(text, channelName)
    }

    fun tryAgainError(chatError: ChatError) {
        // Loading is shown at once, before the one second delay.
        chatThreadModerator.showLoadingState()
        // This scope is separate from viewModelScope, so clearing the ViewModel does not cancel
        // the delayed retry.
        CoroutineScope(Dispatchers.IO).launch {
            delay(1000)
            when(chatError){
                // A query error repeats only the message query, while a connection error reruns
                // the whole loading, register and query path.
                ChatError.QueryMessagesError -> { chatThreadModerator.queryMessage() }
                ChatError.StreamConnectionError -> {
                    initThreadChat()
                }
            }
        }
    }

    fun tryAgainMessage(id: String, text: String) {
        chatThreadModerator.tryAgainReplyMessage(id, text)
    }

    fun getUserLabel(channelId: String, userId: String): String? {
        // Uses the channelId argument, not the field of the same name.
        return sessionChannelsManager.getUserLabel(channelId, userId)
    }

    fun startChatActivity(activity: Activity?, message: MessageUiState) {
        // Only messages from other users open a chat; taps on your own messages do nothing, as
        // does a null activity.
        if (!message.isSelfMessage) {
            activity?.startChatActivity(
                mainColor = mainColor,
                providerUserId = message.memberProviderId,
                eventId = streamChat.eventId,
                name = message.name,
                photoUrl = message.photoUrl,
                titleAndCompany = message.titleAndCompany,
                source = ChatSource.Channels,
                contactEmailAddress = contactEmailAddress
            )
            // Set right after the start call so the new activity opens with the chat enter and
            // exit animations.
            activity?.overridePendingTransition(R.anim.chat_enter_anim, R.anim.chat_exit_anim)
        }
    }
    fun onReactionClicked(message : MessageUiState, reaction: String){
        chatThreadModerator.onReactionClicked(message, reaction)
    }

    private fun initThreadChat(){
        // Loading is set synchronously, before the coroutine suspends on registration, so the UI
        // shows it while the connection is made.
        chatThreadModerator.showLoadingState()
        viewModelScope.launch {
            chatThreadModerator.registerConnectionAndQueryMessage()
        }
    }
}
