package com.syvonix.chat.uicomponents.screens

import androidx.compose.runtime.MutableState
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.viewmodel.session.SessionChatViewModel

internal class SessionChatScreenSessionChatScreenClosure4x1x3(
    private val reactionsMessage: MutableState<MessageUiState?>,
    private val sessionChatViewModel: SessionChatViewModel,
    private val showReactionBubble: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(reaction: String) {
        // Nothing to react to when no message is selected
        val messageUiState = reactionsMessage.value ?: return

        sessionChatViewModel.onReactionClicked(messageUiState, reaction)
        showReactionBubble.value = false
    }
}
