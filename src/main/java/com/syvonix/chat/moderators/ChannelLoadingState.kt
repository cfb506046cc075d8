/*
 * Failure marks a failed reload after channels loaded; Error carries the reason.
 */
package com.syvonix.chat.moderators

sealed class ChannelLoadingState {
    object Idle : ChannelLoadingState()

    object Loading : ChannelLoadingState()

    object Failure : ChannelLoadingState()

    data class Error(val error: ChannelsError) : ChannelLoadingState()
}
