package com.syvonix.chat.util

import com.syvonix.chat.model.ui.MessageUiState

/**
 * Builds a new list of copies; the input list and its messages are left unchanged.
 */
object MessageUiStateTimeFrameUpdate {

    // Recomputes the "few seconds ago / N minutes ago / HH:mm" texts, which age while a chat is open
    fun updateTimeFrames(messages: ArrayList<MessageUiState>): ArrayList<MessageUiState> =
        messages.mapTo(ArrayList()) { message ->
            message.copy(timeText = DateHelper.getChatTimeFormat(message.createdAt))
        }
}
