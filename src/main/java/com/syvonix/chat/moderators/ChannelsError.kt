/*
 * Reasons carried by ChannelLoadingState.Error: failed query or connection.
 */
package com.syvonix.chat.moderators

enum class ChannelsError {
    QueryChannelsError,
    StreamConnectionError
}
