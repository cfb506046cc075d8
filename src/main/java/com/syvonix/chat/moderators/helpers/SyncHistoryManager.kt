/*
 * Replays chat events missed since a remembered date for a list of channel cids.
 * updateLastSyncedConnectionDate stores a date only when none is held, and syncHistory requests
 * events since that date and forwards those that are not duplicate replies. A successful sync
 * clears the date. The class also holds one marked-as-read channel id, which is cleared after
 * every sync result.
 */
package com.syvonix.chat.moderators.helpers

import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.stream.StreamChat
import io.getstream.chat.android.client.events.ChatEvent
import io.getstream.chat.android.client.events.NewMessageEvent
import java.util.Date
import javax.inject.Inject

class SyncHistoryManager @Inject constructor(
    private val streamChat: StreamChat
) {
    private var lastSyncedConnectionDate: Date? = null
    private var markedChannelAsRead: String? = null

    /**
     * Does nothing while no date is stored; otherwise the result arrives later in the enqueue
     * callback.
     */
    fun syncHistory(listOfCids: List<String>, processChatEvent: (ChatEvent) -> Unit) {
        lastSyncedConnectionDate?.let {
            streamChat.client.getSyncHistory(
                listOfCids,
                it
            ).enqueue { result ->
                if (result.isSuccess) {
                    // For a batch holding message M and a reply R whose parentId is M.id, R is
                    // skipped and M is forwarded.
                    result.data().forEach { event ->
                        if (!hasEventDuplication(event, result.data())) {
                            processChatEvent(event)
                        }
                    }
                    // Cleared only on success, so after a failure the next call retries from the
                    // same date.
                    lastSyncedConnectionDate = null
                }
                // Cleared whether or not the sync succeeded.
                markedChannelAsRead = null
            }
        }
    }

    fun updateLastSyncedConnectionDate() {
        // Keeps the earliest date, so repeated calls before a successful sync never move the start
        // point forward.
        if (lastSyncedConnectionDate == null) {
            lastSyncedConnectionDate = Date()
        }
    }

    fun updateMarkedChannelAsRead(channelId: String) {
        markedChannelAsRead = channelId
    }

    fun getMarkedChannelAsRead() = markedChannelAsRead

    // A reply is a duplicate when its parent message is part of the same batch of events
    private fun hasEventDuplication(outerEvent: ChatEvent, events: List<ChatEvent>): Boolean {
        return when {
            // Only new-message events of reply type can count as duplicates; every other event
            // returns false.
            outerEvent is NewMessageEvent && outerEvent.message.type == MessageType.Reply.type -> {
                events.any { innerEvent ->
                    innerEvent is NewMessageEvent && outerEvent.message.parentId == innerEvent.message.id
                }
            }
            else -> false
        }
    }
}
