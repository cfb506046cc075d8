/*
 * Failure reasons a chat can report: a failed message query or a failed stream connection.
 */
package com.syvonix.chat.moderators

enum class ChatError {
    QueryMessagesError,
    StreamConnectionError
}
