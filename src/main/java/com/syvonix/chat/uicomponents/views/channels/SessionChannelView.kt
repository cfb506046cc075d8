/*
 * Compose rows for a session chat list. SessionChannelView shows the last sender, an unread badge,
 * up to three lines of the last message, and a footer with the date and a reply count that links
 * to that message's thread. emptySessionChannelView draws a welcome prompt for a channel with no
 * messages. Both previews render from one shared sample channel.
 */
package com.syvonix.chat.uicomponents.views.channels

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.syvonix.chat.R
import com.syvonix.chat.model.ui.ChannelUiState
import com.syvonix.chat.ui.theme.SessionChatTheme
import com.syvonix.chat.ui.theme.mainPadding
import com.syvonix.chat.uicomponents.views.chat.AttendeeChatView
import com.syvonix.common_resources.colors.questionDividerColor
import java.util.Date

// The latest message of a session channel; a click opens the channel, the replies link its thread
@Composable
fun SessionChannelView(
    channel: ChannelUiState,
    onClick: () -> Unit,
    mainColor: Color,
    userLabel: String?,
    onThreadClicked: (channelId: String, messageId: String) -> Unit
) {
    // The whole row is clickable. Bottom padding sits on the footer row instead of here, so the
    // divider follows the footer directly and is indented by the side padding.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background)
            .clickable { onClick() }
            .padding(start = mainPadding, top = mainPadding, end = mainPadding)
    ) {
        Row(verticalAlignment = Alignment.Top) {
            // Weight 1 gives the attendee block the width left over after the badge, which keeps
            // the badge at the row's end. Tapping the attendee details also opens the channel.
            AttendeeChatView(
                modifier = Modifier.weight(1f),
                name = channel.lastMemberName,
                photo = channel.lastMemberPhotoUrl,
                title = channel.lastMemberTitleAndCompany,
                isTyping = false,
                mainColor = mainColor,
                label = userLabel,
                onAttendeeDetailsClicked = onClick
            )
            // A count of 0 or less shows no badge.
            if (channel.unreadMessageCount > 0) {
                UnreadMessageBubble(channel.unreadMessageCount)
            }
        }
        // Long messages are cut to three lines with an ellipsis.
        Text(
            text = channel.lastMessage,
            modifier = Modifier.padding(top = 8.dp),
            color = MaterialTheme.colors.primaryVariant,
            overflow = TextOverflow.Ellipsis,
            maxLines = 3,
            style = MaterialTheme.typography.body1
        )
        Row(
            modifier = Modifier.padding(top = 8.dp, bottom = mainPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = channel.lastMessageDateString,
                color = MaterialTheme.colors.secondaryVariant,
                style = MaterialTheme.typography.body2
            )
            Text(
                text = " \u2022 ",
                color = MaterialTheme.colors.secondaryVariant,
                style = MaterialTheme.typography.body2
            )
            // A count of 0 shows only the singular label, 1 gives "1" plus the singular label, and
            // 3 gives "3" plus the plural label. This text has its own clickable, so a tap here
            // opens the last message's thread rather than the channel.
            Text(
                text = when (channel.lastMessageReplyCount) {
                    0 -> stringResource(id = R.string.reply)
                    1 -> "${channel.lastMessageReplyCount} ${stringResource(id = R.string.reply)}"
                    else -> "${channel.lastMessageReplyCount} ${stringResource(id = R.string.replies)}"
                },
                modifier = Modifier.clickable { onThreadClicked(channel.id, channel.lastMessageId) },
                color = MaterialTheme.colors.primary,
                style = MaterialTheme.typography.subtitle2
            )
        }
        Divider(color = questionDividerColor, thickness = 1.dp)
    }
}

// A session channel without messages yet: an invitation to open it
@Composable
fun ColumnScope.emptySessionChannelView(
    channel: ChannelUiState,
    onClick: (ChannelUiState) -> Unit
) {
    // The ColumnScope receiver lets this emit the box and the divider as two siblings in the
    // caller's Column. That is why this divider spans the full column width, unlike the indented
    // one in SessionChannelView.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick(channel) }
            .padding(mainPadding)
    ) {
        Column {
            Text(
                text = stringResource(id = R.string.welcome_chat_hi_message),
                color = MaterialTheme.colors.primary,
                style = MaterialTheme.typography.subtitle1
            )
            // Padding on an empty Spacer gives a 4dp gap between the two texts.
            Spacer(modifier = Modifier.padding(top = 4.dp))
            Text(
                text = stringResource(id = R.string.welcome_session_chat),
                color = MaterialTheme.colors.secondary,
                style = MaterialTheme.typography.body2
            )
        }
    }
    Divider(color = questionDividerColor, thickness = 1.dp)
}

/**
 * Sample channel for the previews. Its unread count of 2 and reply count of 3 make the badge and
 * the plural label appear.
 */
internal val mockChannel = ChannelUiState(
    emptyChannel = false,
    id = "channelId",
    lastMemberPhotoUrl = "",
    lastMemberName = "Jane Sample",
    lastMemberProviderId = "providerId",
    lastMessageId = "messageId",
    lastMessage = "Which event management solutions make it easier to produce an online event?",
    lastMessageDateString = "5 min ago",
    unreadMessageCount = 2,
    lastMemberTitleAndCompany = "VP Specialist @ Example Corp",
    lastMessageReplyCount = 3,
    lastMessageParticipantsPhotoUrls = mutableListOf(),
    lastMessageDate = Date(),
    lastMessageDateRaw = Date()
)

@Preview(showBackground = true)
@Composable
fun SessionChannelViewPreview() {
    SessionChatTheme {
        SessionChannelView(mockChannel, {}, MaterialTheme.colors.primary, "Host") { _, _ -> }
    }
}

@Preview(showBackground = true)
@Composable
fun EmptySessionChannelViewPreview() {
    SessionChatTheme {
        // Wrapped in a Column because emptySessionChannelView needs a ColumnScope receiver.
        Column {
            emptySessionChannelView(mockChannel) {}
        }
    }
}
