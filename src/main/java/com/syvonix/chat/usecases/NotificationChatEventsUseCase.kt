package com.syvonix.chat.usecases

import io.getstream.chat.android.client.events.ChatEvent
import kotlinx.coroutines.flow.Flow

interface NotificationChatEventsUseCase {
    val chatEvent: Flow<ChatEvent>
    val unreadChannelsCountEvent: Flow<UnreadChannelsCount?>
}

data class UnreadChannelsCount(
    val channelId: String?,
    val unreadCount: Int
)
