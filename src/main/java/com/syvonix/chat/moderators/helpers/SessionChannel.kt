/*
 * Pairs a session channel's display title with its channel id, which getChannelName looks up.
 */
package com.syvonix.chat.moderators.helpers

data class SessionChannel(
    val title: String,
    val sessionChannelId: String
)
