/*
 * Contract for a chat screen's moderator. It exposes mutable state flows for the messages, unread
 * count, typing, loading phase, newest message, readiness and pinned message. It also offers
 * suspending entry points that register the connection and either create a channel or fetch the
 * messages of an existing one, plus pagination, sending, retrying, typing and reactions.
 */
package com.syvonix.chat.moderators

import com.syvonix.chat.model.ui.MessageUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

interface ChatModerator {
    val channelId: String?
    val messagesState: MutableStateFlow<ArrayList<MessageUiState>>
    val unreadCountState: MutableStateFlow<Int?>
    val typingState: MutableStateFlow<Boolean>
    val loadingState: MutableStateFlow<ChatLoadingState>
    val newMessageState: MutableStateFlow<MessageUiState?>
    val chatReadyState: MutableStateFlow<Boolean>
    val pinnedMessageState: MutableStateFlow<MessageUiState?>

    suspend fun registerConnectionAndCreateChannel(userId: Long, eventId: String)
    suspend fun registerConnectionAndFetchMessages(channelId: String)
    suspend fun registerUnreadChannelsCountEvent()
    fun initModerator(viewModelScope: CoroutineScope, channelType: ChannelType)
    fun onStart()
    fun onStop()
    fun showLoadingState()
    fun showErrorState()
    fun onReactionClicked(message: MessageUiState, reaction: String)
    suspend fun paginate()
    /**
     * receiverId defaults to null here and in tryAgainMessage, so callers can omit it.
     */
    fun sendMessage(text: String, channelName: String, receiverId: Long? = null)
    fun typing()
    fun tryAgainMessage(id: String, text: String, receiverId: Long? = null)
    suspend fun fetchMessages()
}
