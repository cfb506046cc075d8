/*
 * Applies reaction, deletion and reply events to message UI state held in flows that the caller
 * owns. List updates build a new list with mapTo(ArrayList()) and assign it, changing only the
 * entries whose messageId matches the event, so the flow emits a fresh value. The single-message
 * variants do the same for one nullable state. Reaction changes go through withReactions and reply
 * changes through withReply.
 */
package com.syvonix.chat.moderators

import com.syvonix.chat.model.mappers.MessageUiStateMapper
import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.stream.StreamChat
import io.getstream.chat.android.client.events.MessageDeletedEvent
import io.getstream.chat.android.client.models.Message
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

class MessagesOperationModerator @Inject constructor(
    private val streamChat: StreamChat
) {

    fun addMessageReactions(
        messagesState: MutableStateFlow<ArrayList<MessageUiState>>,
        message: Message,
        reactionType: String,
        userId: String
    ) {
        messagesState.value = messagesState.value.mapTo(ArrayList()) {
            if (it.messageId == message.id) withReactions(it, message, reactionType, userId, true) else it
        }
    }

    fun removeMessageReactions(
        messagesState: MutableStateFlow<ArrayList<MessageUiState>>,
        message: Message,
        reactionType: String,
        userId: String
    ) {
        messagesState.value = messagesState.value.mapTo(ArrayList()) {
            if (it.messageId == message.id) withReactions(it, message, reactionType, userId, false) else it
        }
    }

    fun addSingleMessageReaction(
        messageState: MutableStateFlow<MessageUiState?>,
        message: Message,
        reactionType: String,
        userId: String
    ) {
        // A null state stays null; no message is created from the event.
        messageState.value = messageState.value?.let { withReactions(it, message, reactionType, userId, true) }
    }

    fun removeSingleMessageReactions(
        messageState: MutableStateFlow<MessageUiState?>,
        message: Message,
        reactionType: String,
        userId: String
    ) {
        messageState.value = messageState.value?.let { withReactions(it, message, reactionType, userId, false) }
    }

    fun markMessageAsDeleted(
        messagesState: MutableStateFlow<ArrayList<MessageUiState>>,
        event: MessageDeletedEvent
    ) {
        // Only the type changes to Deleted. The entry keeps its position in the list.
        messagesState.value = messagesState.value.mapTo(ArrayList()) {
            if (it.messageId == event.message.id) it.copy(type = MessageType.Deleted) else it
        }
    }

    /**
     * The check matches by id against the current snapshot of the list only.
     */
    fun messagesContains(
        messagesState: MutableStateFlow<ArrayList<MessageUiState>>,
        message: Message
    ): Boolean = messagesState.value.any { it.messageId == message.id }

    // A new reply only raises its parent's replies count and adds the replier to the thread's photos
    fun updateMessageRepliesCount(
        messagesState: MutableStateFlow<ArrayList<MessageUiState>>,
        message: Message,
        pinnedMessageState: MutableStateFlow<MessageUiState?>
    ) {
        // The parent may be both in the list and in the pinned state. Each one is updated
        // separately, so both copies gain the reply.
        messagesState.value = messagesState.value.mapTo(ArrayList()) {
            if (it.messageId == message.parentId) withReply(it, message) else it
        }
        // A null pinned state, or a pinned message that is not the parent, is left as it is.
        pinnedMessageState.value?.let {
            if (it.messageId == message.parentId) pinnedMessageState.value = withReply(it, message)
        }
    }

    private fun withReply(parent: MessageUiState, reply: Message): MessageUiState {
        val photoUrls = parent.participantsPhotoUrls.toMutableList()
        val photoUrl = MessageUiStateMapper.getPhotoUrl(reply)
        // Each replier's photo is kept once. With photos [a], a reply by a keeps [a] and raises
        // the count by 1, while a reply by b gives [a, b].
        if (!photoUrls.contains(photoUrl)) photoUrls.add(photoUrl)
        return parent.copy(repliesCount = parent.repliesCount + 1, participantsPhotoUrls = photoUrls)
    }

    // The event's message holds the new counts; own reactions change only for the current user's events
    private fun withReactions(
        messageUiState: MessageUiState,
        message: Message,
        reactionType: String,
        userId: String,
        added: Boolean
    ): MessageUiState {
        val ownReactions = messageUiState.ownReactions.toMutableSet()
        // Events from other users leave ownReactions unchanged. Because it is a set, adding an
        // existing type or removing a missing one has no effect.
        if (userId == streamChat.providerUserId) {
            if (added) ownReactions.add(reactionType) else ownReactions.remove(reactionType)
        }
        // reactionsCount is replaced with the event message's counts rather than incremented, so
        // applying the same event twice gives the same counts.
        return messageUiState.copy(
            reactionsCount = message.reactionCounts.toMutableMap(),
            ownReactions = ownReactions
        )
    }
}
