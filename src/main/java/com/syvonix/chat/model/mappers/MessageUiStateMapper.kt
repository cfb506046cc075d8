/*
 * Turns chat-SDK Message objects into MessageUiState values and then works out bubble corner radii
 * and paddings for each one. messagesListToMessagesUiStateList maps every message through
 * messageToMessageUiState in reverse order. Profile text comes from the sender's extraData through
 * the companion helpers, which fall back to empty strings. messagesUiDecoration runs on the
 * finished list and writes privateChatUiComponents into each item, based on who sent its
 * neighbours.
 */
package com.syvonix.chat.model.mappers

import android.content.Context

import androidx.compose.ui.unit.dp

import com.syvonix.chat.model.ui.MessageOwner
import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.model.ui.PrivateMessageUiComponents
import com.syvonix.chat.ui.theme.mainPadding
import com.syvonix.chat.util.DateHelper
import com.syvonix.chat.util.getIdFromCid

import io.getstream.chat.android.client.models.Message

import javax.inject.Inject

class MessageUiStateMapper @Inject constructor(
    val appContext: Context
) {
    /**
     * Builds one UI state from a message. isSelfMessage is true only when the sender's id equals
     * ownProviderId. Reaction counts are copied into a mutable map. Own reactions collapse to a
     * set of their types, so two reactions of one type give a single entry.
     */
    fun messageToMessageUiState(message: Message, ownProviderId: String) =
        MessageUiState(
            channelId = message.cid.getIdFromCid(),
            cid = message.cid,
            messageId = message.id,
            name = getName(message),
            photoUrl = getPhotoUrl(message),
            memberProviderId = message.user.id,
            messageText = message.text,
            titleAndCompany = getTitleAndCompany(
                title = getTitle(message),
                company = getCompany(message)),
            createdAt = message.createdAt,
            timeText = DateHelper.getChatTimeFormat(message.createdAt, appContext),
            isSelfMessage = message.user.id == ownProviderId,
            type = MessageType.getMessageType(message.type),
            repliesCount = message.replyCount,
            participantsPhotoUrls = getParticipantsPhotoUrls(message).toMutableList(),
            reactionsCount = message.reactionCounts.toMutableMap(),
            ownReactions = message.ownReactions.mapTo(HashSet()) { it.type }
        )

    /**
     * Returns the messages in reverse order: for input [a, b, c] the loop visits indices 2, 1, 0
     * and yields states for c, b, a. For an empty list the start is -1, so the loop body never
     * runs and the result is empty.
     */
    fun messagesListToMessagesUiStateList(list: List<Message>, ownProviderId: String): List<MessageUiState> {
        val messagesUiStateList: MutableList<MessageUiState> = mutableListOf()
        for (messageIndex in list.size-1 downTo  0) {
            messagesUiStateList.add(
                messageToMessageUiState(
                    message = list[messageIndex],
                    ownProviderId = ownProviderId
                )
            )
        }

        return messagesUiStateList
    }

    // Sets bubble corners and paddings of each message based on the owners of its neighbours.
    fun messagesUiDecoration(list: List<MessageUiState>) {
        // Mutates each item in place and reads its neighbours by position, so the list must
        // already be in display order. The first and last items see MessageOwner.None on their
        // missing side.
        list.forEachIndexed { index, message ->
            val nextItemOwner = if (index == list.size-1) {
                MessageOwner.None
            } else {
                if (list[index+1].isSelfMessage) {
                    MessageOwner.Self
                } else {
                    MessageOwner.Member
                }
            }

            val previousItemOwner = if (index == 0) {
                MessageOwner.None
            } else {
                if (list[index-1].isSelfMessage) {
                    MessageOwner.Self
                } else {
                    MessageOwner.Member
                }
            }

            val isSelfMessage = message.isSelfMessage

            val defaultCornerSizeDp = 10.dp

            // For example, a self message whose next item is a member message gets topStart 0.dp,
            // while a self message followed by another self message keeps 10.dp. Member messages
            // always keep 10.dp on this corner.
            val topStartDp = if (isSelfMessage) {
                when (nextItemOwner) {
                    MessageOwner.Self -> defaultCornerSizeDp
                    MessageOwner.Member -> 0.dp
                    MessageOwner.None -> 0.dp
                }
            } else {
                defaultCornerSizeDp
            }

            // Mirrors topStartDp for member messages: only a following member message keeps this
            // corner rounded, and a following self message or no next item flattens it.
            val topEndDp =
                if (!isSelfMessage) {
                    when (nextItemOwner) {
                        MessageOwner.Self -> 0.dp
                        MessageOwner.Member -> defaultCornerSizeDp
                        MessageOwner.None -> 0.dp
                    }
                } else {
                    defaultCornerSizeDp
                }

            val startPaddingDp = if (isSelfMessage) mainPadding else 64.dp
            val endPaddingDp = if (isSelfMessage) 64.dp else mainPadding
            val bottomEndDp = defaultCornerSizeDp
            val bottomStartDp = defaultCornerSizeDp
            // Bottom padding is 8.dp when the previous item has the same owner and 16.dp when the
            // owner changes; for example, a member message after a self message gets 16.dp.
            val bottomPaddingDp = if (previousItemOwner == MessageOwner.Self) {
                if (isSelfMessage) 8.dp else 16.dp
            } else {
                if (isSelfMessage) 16.dp else 8.dp
            }
            // Only the last index gets a 16.dp top padding; every other item gets 0.dp.
            val lastItemPaddingDp = if (index == list.size-1) 16.dp else 0.dp

            if (message.privateChatUiComponents == null) {
                message.privateChatUiComponents = PrivateMessageUiComponents(
                    topEndBubbleCorner = topEndDp,
                    topStartBubbleCorner = topStartDp,
                    bottomEndBubbleCorner = bottomEndDp,
                    bottomStartBubbleCorner = bottomStartDp,
                    paddingStart = startPaddingDp,
                    paddingEnd = endPaddingDp,
                    paddingBottom = bottomPaddingDp,
                    paddingTop = lastItemPaddingDp
                )
            } else {
                message.privateChatUiComponents = PrivateMessageUiComponents(
                    topEndBubbleCorner = topEndDp,
                    topStartBubbleCorner = topStartDp,
                    bottomEndBubbleCorner = bottomEndDp,
                    bottomStartBubbleCorner = bottomStartDp,
                    paddingStart = startPaddingDp,
                    paddingEnd = endPaddingDp,
                    paddingBottom = bottomPaddingDp,
                    paddingTop = lastItemPaddingDp
                )
            }
        }
    }

    companion object {
        /**
         * Each of these helpers reads one key from the sender's extraData and returns an empty
         * string when the value is absent or not a String.
         */
        fun getName(message: Message): String = try {
            (message.user.extraData["name"] as? String).orEmpty()
        } catch (e: NoSuchElementException) {
            ""
        }

        fun getPhotoUrl(message: Message): String = try {
            (message.user.extraData["photoUrl"] as? String).orEmpty()
        } catch (e: NoSuchElementException) {
            ""
        }

        fun getTitle(message: Message): String = try {
            (message.user.extraData["title"] as? String).orEmpty()
        } catch (e: NoSuchElementException) {
            ""
        }

        fun getCompany(message: Message): String = try {
            (message.user.extraData["company"] as? String).orEmpty()
        } catch (e: NoSuchElementException) {
            ""
        }

        /**
         * Returns one entry per thread participant, in the same order, with an empty string for a
         * missing photo. Any exception yields an empty list.
         */
        fun getParticipantsPhotoUrls(message: Message): List<String> = try {
            message.threadParticipants.map { user ->
                (user.extraData["photoUrl"] as? String).orEmpty()
            }.toMutableList()
        } catch (e: Exception) {
            mutableListOf()
        }

        /**
         * Joins only the non-empty parts: ("Lead", "") gives "Lead", and ("Lead", "Studio") gives
         * "Lead @ Studio".
         */
        fun getTitleAndCompany(title: String, company: String): String {
            return if (title.isEmpty() && company.isEmpty()) {
                ""
            } else if (company.isEmpty()) {
                title
            } else if (title.isEmpty()) {
                company
            } else {
                "$title @ $company"
            }
        }
    }
}
