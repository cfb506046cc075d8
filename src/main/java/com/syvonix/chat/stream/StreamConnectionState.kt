/*
 * States that StreamChatImpl moves through, starting from Idle.
 */
package com.syvonix.chat.stream

enum class StreamConnectionState {
    Idle,
    Connecting,
    Connected,
    Disconnected,
    Error
}
