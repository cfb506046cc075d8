/*
 * Contract for a message thread's moderator. It exposes state flows for the parent message, its
 * replies and reply count, loading phase, readiness, newest reply, a keyboard-opening flag and a
 * parent-deleted flag. It also offers operations to connect, query the message, page replies, send
 * or retry a reply, and react.
 */
package com.syvonix.chat.moderators.session

import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.moderators.ChatLoadingState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

interface ChatThreadModerator {
    val messageState: MutableStateFlow<MessageUiState?>
    val repliesState: MutableStateFlow<ArrayList<MessageUiState>>
    val repliesCountState: MutableStateFlow<Int>
    val loadingState: MutableStateFlow<ChatLoadingState>
    val chatReadyState: MutableStateFlow<Boolean>
    val newReplyState: MutableStateFlow<MessageUiState?>
    val openKeyboardAction: MutableStateFlow<Boolean>
    val messageDeletedAction: MutableStateFlow<Boolean>

    suspend fun registerConnectionAndQueryMessage()
    fun initChatThreadModerator(viewModelScope: CoroutineScope, channelId: String, messageId: String)
    fun onStart()
    fun onStop()
    fun paginateReplies()
    fun showLoadingState()
    fun sendReply(text: String, channelName: String = "")
    fun tryAgainReplyMessage(id: String, text: String)
    fun onReactionClicked(message: MessageUiState, reaction: String)
    fun queryMessage()
}
