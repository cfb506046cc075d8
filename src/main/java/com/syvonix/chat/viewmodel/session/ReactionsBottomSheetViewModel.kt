/*
 * Loads the reactions of one message in pages of 25 through the Stream client, and exposes the
 * list and its loading state. The current message id ties the calls together: switching to another
 * message clears the list, and results that arrive for a message that is no longer current are
 * discarded.
 */
package com.syvonix.chat.viewmodel.session

import androidx.lifecycle.ViewModel
import com.syvonix.chat.moderators.ChatError
import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.stream.StreamChat
import io.getstream.chat.android.client.models.Reaction
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@HiltViewModel
class ReactionsBottomSheetViewModel @Inject constructor(
    private val streamChat: StreamChat
) : ViewModel() {

    companion object {
        private const val PAGE = 25
    }

    private val _reactionsState = MutableStateFlow<List<Reaction>>(emptyList())
    val reactionsState: StateFlow<List<Reaction>> = _reactionsState

    private val _reactionsLoadingState = MutableStateFlow<ChatLoadingState>(ChatLoadingState.Idle)
    val reactionsLoadingState: StateFlow<ChatLoadingState> = _reactionsLoadingState

    private var messageId: String? = null

    // Loads the first page of a message's reactions, or the next page when called again for the same message
    fun loadReactions(messageId: String) {
        // For the same message, a request is made only from Idle or Error, so a call while loading
        // or after LoadingEnd does nothing. A new message id clears the list but leaves the
        // loading state alone.
        if (this.messageId != messageId) {
            this.messageId = messageId
            _reactionsState.value = emptyList()
        } else if (_reactionsLoadingState.value != ChatLoadingState.Idle && _reactionsLoadingState.value !is ChatLoadingState.Error) {
            return
        }
        // The offset is the number of reactions already held. For example, after two full pages it
        // is 50, and the request asks for 25 more.
        _reactionsLoadingState.value = if (_reactionsState.value.isEmpty()) ChatLoadingState.Loading else ChatLoadingState.LoadingMore
        streamChat.client.getReactions(messageId, _reactionsState.value.size, PAGE).enqueue { result ->
            if (this.messageId != messageId) return@enqueue
            if (result.isSuccess) {
                _reactionsState.value = _reactionsState.value + result.data()
                // A page shorter than 25 marks the end. A page of exactly 25 leaves the state
                // Idle, so one more request may come back empty before LoadingEnd is reached.
                _reactionsLoadingState.value = if (result.data().size < PAGE) ChatLoadingState.LoadingEnd else ChatLoadingState.Idle
            } else {
                // Any failure sets Error, which lets the next call retry from the same offset.
                _reactionsLoadingState.value = ChatLoadingState.Error(ChatError.QueryMessagesError)
            }
        }
    }
}
