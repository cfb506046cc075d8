/*
 * Loads the pinned message of a session channel and holds it, mapped for the UI, in pinnedMessage.
 * Callers read the result from the flow, since fetchPinnedMessage returns nothing.
 */
package com.syvonix.chat.moderators.session

import com.syvonix.chat.model.mappers.MessageUiStateMapper
import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.moderators.ChannelType
import com.syvonix.chat.stream.StreamChat
import io.getstream.chat.android.client.api.models.QueryChannelRequest
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

class PinnedMessageManager @Inject constructor(
    private val streamChat: StreamChat,
    private val messageUiStateMapper: MessageUiStateMapper
) {

    val pinnedMessage = MutableStateFlow<MessageUiState?>(null)

    // The latest pinned message of a session channel that is not deleted, or none
    fun fetchPinnedMessage(channelId: String) {
        streamChat.client.queryChannel(
            channelType = ChannelType.SESSION.alias,
            channelId = channelId,
            request = QueryChannelRequest().withMessages(1)
        ).enqueue { result ->
            if (result.isSuccess) {
                // The last non-deleted entry of the channel's pinned list is taken. If every entry
                // is deleted or the list is empty, the state becomes null. A failed query leaves
                // the previous value.
                pinnedMessage.value = result.data().pinnedMessages
                    .lastOrNull { it.type != MessageType.Deleted.type }
                    ?.let { messageUiStateMapper.messageToMessageUiState(it, streamChat.providerUserId) }
            }
        }
    }
}
