/*
 * Request body for creating a channel, where only participants has no default.
 */
package com.syvonix.chat.model

data class CreateChannelRequest(
    val contextType : String ="private",
    val contextId : String ="",
    val name : String="",
    val participants: Array<Long>
)
