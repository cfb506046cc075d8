/*
 * Drives a one-to-one chat screen. On creation it reads the launch arguments, starts the chat
 * moderator for a private channel, and picks how to open the channel: by channel id, by the
 * partner's profile id, or by first resolving a profile id from a provider user id. Once the
 * moderator reports the chat ready, member details are fetched on the IO dispatcher through the
 * shared ChatUserDetails flow, which also supplies the receiver id used when sending. Typed text
 * is held in a plain field and handed to the moderator only on send.
 */
package com.syvonix.chat.viewmodel

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.model.ui.UserProfileIdUiState
import com.syvonix.chat.moderators.ChannelType
import com.syvonix.chat.moderators.ChatError
import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.moderators.ChatModerator
import com.syvonix.chat.moderators.helpers.StreamMemberDetailsUseCase
import com.syvonix.chat.stream.StreamChat
import com.syvonix.chat.usecases.peopleservice.GetUserProfileIdByProviderUserIdUseCase
import com.syvonix.chat.util.ChatReporter
import com.syvonix.chat.util.getColorFromString
import com.syvonix.common_resources.colors.enabledSendingButton
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class ChatViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val chatModerator: ChatModerator,
    private val streamChat: StreamChat,
    private val ioDispatcher: CoroutineDispatcher,
    private val getUserProfileIdByProviderUserIdUseCase: GetUserProfileIdByProviderUserIdUseCase,
    private val streamMemberDetailsUseCase: StreamMemberDetailsUseCase,
    private val chatReporter: ChatReporter
) : ViewModel() {

    /**
     * These keys must match the ones the launching screen writes, or the matching value is read as
     * null and its default applies.
     */
    companion object {
        const val MAIN_COLOR_KEY = "chat_main_color_bundle"
        const val CONTACT_EMAIL_KEY = "contact_email_address"
        const val CHANNEL_ID_KEY = "stream_channel_id"
        const val USER_ID_KEY = "chat_user_id"
        const val PROVIDER_USER_ID_KEY = "chat_provider_user_id"
        const val EVENT_ID_KEY = "chat_event_id"
        const val USER_NAME_KEY = "chat_user_name"
        const val USER_PHOTO_URL_KEY = "chat_user_photo_url"
        const val USER_TITLE_AND_COMPANY_KEY = "chat_user_title_and_company"
    }

    /**
     * The color and the email fall back to defaults.
     */
    private val mainColorString = savedStateHandle.get<String>(MAIN_COLOR_KEY) ?: "#70C8B0"
    private val contactEmailAddress = savedStateHandle.get<String>(CONTACT_EMAIL_KEY) ?: ""
    /**
     * The three ids stay nullable because initChat chooses its path by which of them is present.
     */
    private val channelId = savedStateHandle.get<String>(CHANNEL_ID_KEY)
    private val userId = savedStateHandle.get<Long>(USER_ID_KEY)
    private val providerUserId = savedStateHandle.get<String>(PROVIDER_USER_ID_KEY)
    /**
     * Falls back to the event id held by StreamChat when none was passed in.
     */
    private val eventId = savedStateHandle.get<String>(EVENT_ID_KEY) ?: streamChat.eventId

    /**
     * The latest input text, outside any state flow. It is read only on send and is reset after
     * every send attempt.
     */
    private var text = ""

    /**
     * Like the other chat screens, these keep the moderator flows collected for five seconds after
     * the last subscriber leaves. The unread count and new message start as null, while typing and
     * ready start as false.
     */
    val messagesState = chatModerator.messagesState.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), arrayListOf())
    val unreadCountState = chatModerator.unreadCountState.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)
    val typingState = chatModerator.typingState.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)
    val loadingStatus = chatModerator.loadingState.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), ChatLoadingState.Idle)
    val newMessageStatus = chatModerator.newMessageState.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)
    val chatReadyStatus = chatModerator.chatReadyState.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)
    /**
     * Exposed straight from StreamChat, without stateIn.
     */
    val userBannedState = streamChat.userBannedState

    /**
     * Seeded from the launch arguments, using empty strings and 0 for missing values. A profileId
     * of 0 means unknown. initChat may replace it, and the mutable flow itself is passed to
     * fetchMemberDetails.
     */
    private val _chatUserDetails = MutableStateFlow(
        ChatUserDetails(
            name = savedStateHandle.get<String>(USER_NAME_KEY) ?: "",
            photoUrl = savedStateHandle.get<String>(USER_PHOTO_URL_KEY) ?: "",
            titleAndCompany = savedStateHandle.get<String>(USER_TITLE_AND_COMPANY_KEY) ?: "",
            userId = providerUserId ?: "",
            profileId = userId ?: 0L
        )
    )
    /**
     * Read-only view of the same flow, so outside code cannot replace the details.
     */
    val chatUserDetails: StateFlow<ChatUserDetails> = _chatUserDetails

    /**
     * Parsed on each read, with enabledSendingButton passed as the fallback color.
     */
    val mainColor: Color
        get() = mainColorString.getColorFromString(enabledSendingButton)

    val contactEmail: String
        get() = contactEmailAddress

    /**
     * initModerator is called first, so the scope and the PRIVATE channel type are set before the
     * unread-count coroutine and initChat call into the moderator. The analytics context entities
     * are added after the chat start has been launched.
     */
    init {
        chatModerator.initModerator(viewModelScope, ChannelType.PRIVATE)
        viewModelScope.launch {
            chatModerator.registerUnreadChannelsCountEvent()
        }
        initChat()
        chatReporter.addEventContextEntity(eventId)
        chatReporter.addUserContextEntity(streamChat.userProfileId.toString())
    }

    /**
     * Only ON_START and ON_STOP reach the moderator; every other event is ignored.
     */
    fun onLifeCycleEvent(event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> chatModerator.onStart()
            Lifecycle.Event.ON_STOP -> chatModerator.onStop()
            else -> Unit
        }
    }

    /**
     * Blank text still replaces the stored text but sends no typing signal, so clearing the field
     * does not report typing.
     */
    fun onTextChanged(text: String) {
        this.text = text
        if (text.isNotBlank()) {
            chatModerator.typing()
        }
    }

    /**
     * Sends a typing signal without changing the stored text.
     */
    fun onTyping() = chatModerator.typing()

    /**
     * The text is trimmed first, so "  hi " is sent as "hi" and text made only of spaces sends
     * nothing. The stored text is cleared either way, so a second tap does not resend it.
     * receiverId is read at send time, so it picks up a profile id resolved after the screen
     * opened.
     */
    fun onSendClicked() {
        val message = text.trim()
        if (message.isNotEmpty()) {
            chatModerator.sendMessage(message, _chatUserDetails.value.name, receiverId())
        }
        text = ""
    }

    /**
     * Launches in viewModelScope, so a page load still in progress is cancelled when the view
     * model is cleared.
     */
    fun paginate() {
        viewModelScope.launch {
            chatModerator.paginate()
        }
    }

    /**
     * Resends a failed message with its original id and text, using the receiver id that is
     * current now.
     */
    fun tryAgainMessage(id: String, text: String) {
        chatModerator.tryAgainMessage(id, text, receiverId())
    }

    /**
     * Loading is shown immediately and the retry starts one second later. A query failure only
     * refetches messages, while a connection failure reruns the whole initChat path, including
     * another ready-state waiter.
     */
    fun tryAgainError(chatError: ChatError) {
        chatModerator.showLoadingState()
        viewModelScope.launch {
            delay(1000)
            when (chatError) {
                ChatError.QueryMessagesError -> chatModerator.fetchMessages()
                ChatError.StreamConnectionError -> initChat()
            }
        }
    }

    /**
     * Maps the default 0 to null, so profileId 0 gives null and 42 gives 42.
     */
    private fun receiverId(): Long? = _chatUserDetails.value.profileId.takeIf { it != 0L }

    /**
     * Shows loading, then chooses a path in priority order: channel id first, then profile id,
     * then a provider user id that must be resolved. With none of them present, or a failed
     * lookup, the error state is shown instead.
     */
    private fun initChat() {
        chatModerator.showLoadingState()
        viewModelScope.launch {
            when {
                channelId != null -> chatModerator.registerConnectionAndFetchMessages(channelId)
                userId != null -> chatModerator.registerConnectionAndCreateChannel(userId, eventId)
                providerUserId != null -> when (val result = getUserProfileIdByProviderUserIdUseCase.getUserProfileIdByProviderUserId(eventId, providerUserId)) {
                    is UserProfileIdUiState.Success -> {
                        // The resolved profile id is stored before the channel is created, so
                        // sends made after this carry a receiver id.
                        _chatUserDetails.value = _chatUserDetails.value.copy(profileId = result.userProfileIdState.userProfileId)
                        chatModerator.registerConnectionAndCreateChannel(result.userProfileIdState.userProfileId, eventId)
                    }
                    else -> chatModerator.showErrorState()
                }
                else -> chatModerator.showErrorState()
            }
        }
        // Runs alongside the first coroutine and suspends until chatReadyState first emits true.
        viewModelScope.launch {
            chatModerator.chatReadyState.first { it }
            // If the moderator has no channel id once ready, no member details are fetched.
            // Otherwise the fetch runs on ioDispatcher.
            chatModerator.channelId?.let { id ->
                withContext(ioDispatcher) {
                    streamMemberDetailsUseCase.fetchMemberDetails(id, eventId, _chatUserDetails)
                }
            }
        }
    }
}
