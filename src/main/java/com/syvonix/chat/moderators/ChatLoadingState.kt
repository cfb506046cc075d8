/*
 * Loading phases of a chat: idle, first load, loading more, end reached, or an error that carries
 * its ChatError.
 */
package com.syvonix.chat.moderators

sealed class ChatLoadingState {
    object Idle : ChatLoadingState()

    object Loading : ChatLoadingState()

    object LoadingMore : ChatLoadingState()

    object LoadingEnd : ChatLoadingState()

    data class Error(val error: ChatError) : ChatLoadingState()
}
