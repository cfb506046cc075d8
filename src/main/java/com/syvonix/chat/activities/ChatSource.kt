package com.syvonix.chat.activities

// Where a 1:1 chat was opened from
enum class ChatSource {
    /**
     * Sent by name in "chat_source"; renaming a constant breaks reading it back.
     */
    Channels,
    Other
}
