/*
 * Renders a chat message whose delivery failed as a row with the sender header, the message text
 * and a status line that offers a retry. The outer composable creates a MutableInteractionSource
 * and passes it to SessionMessageText. It then reads the pressed state back from that source to
 * pick the row background, so any press reported on that source tints the whole row. The status
 * line only invokes the caller's tryAgain lambda, and the retry logic stays with the caller. A
 * preview shows the message inside the theme, using mock state from getMockSessionMessageUiState.
 */
package com.syvonix.chat.uicomponents.views.chat.messages.failed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.syvonix.chat.R
import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.ui.theme.SessionChatTheme
import com.syvonix.chat.ui.theme.mainPadding
import com.syvonix.chat.uicomponents.views.chat.AttendeeChatView
import com.syvonix.chat.uicomponents.views.chat.SessionMessageText
import com.syvonix.common_resources.colors.questionDividerColor

import java.util.Date

@Composable
fun FailedToDeliverSessionChatMessage(
    sessionMessage: MessageUiState,
    isFirst: Boolean,
    mainColor: Color,
    label: String? = null,
    onAttendeeDetailsClicked: () -> Unit,
    tryAgain: () -> Unit
) {
    // remember keeps one source across recompositions. A fresh source on each recomposition would
    // lose an ongoing press, and isPressed would fall back to false.
    val source = remember { MutableInteractionSource() }
    val isPressed by source.collectIsPressedAsState()
    // isPressed is observed state, so the background switches to the divider color while pressed
    // and returns to the theme background when the press ends.
    val backgroundColor = if (isPressed) {
        questionDividerColor
    } else {
        MaterialTheme.colors.background
    }
    // Only horizontal padding sits on the Box, so the background still reaches the top and bottom
    // edges. The vertical spacing comes from the Column inside, which leaves the bottom divider on
    // the Box's outer edge.
    Box(
        modifier = Modifier
            .background(backgroundColor)
            .padding(start = mainPadding, top = 0.dp, end = mainPadding, bottom = 0.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .padding(top = mainPadding, bottom = mainPadding)
                .align(Alignment.CenterStart),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // failureMode is fixed to true and isTyping to false, because this view only ever
            // shows a failed, finished message.
            AttendeeChatView(
                name = sessionMessage.name,
                photo = sessionMessage.photoUrl,
                title = sessionMessage.titleAndCompany,
                isTyping = false,
                failureMode = true,
                mainColor = mainColor,
                label = label,
                onAttendeeDetailsClicked = { onAttendeeDetailsClicked() }
            )

            // Passing the same source here links presses on the message text to the background
            // color chosen above.
            SessionMessageText(
                Modifier,
                sessionMessage.messageText,
                source,
                true
            )

            FailedToDeliverSessionMessageDetails(tryAgain = tryAgain)
        }
        // The divider is left out when isFirst is true. Otherwise it is aligned to the bottom of
        // the Box, outside the Column's padding.
        if (!isFirst) {
            Divider(
                modifier = Modifier
                    .align(Alignment.BottomCenter),
                color = questionDividerColor,
                thickness = 1.dp
            )
        }
    }
}

/**
 * Status line with an icon, a failure label, a bullet separator and a clickable retry label with a
 * thin underline.
 */
@Composable
fun FailedToDeliverSessionMessageDetails(tryAgain: () -> Unit) {
    Row(
        modifier = Modifier.padding(top = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The content description reuses the failure string that the label next to it displays.
        Icon(
            painter = painterResource(id = R.drawable.ic_failed_to_deliver),
            contentDescription = stringResource(R.string.failed_to_deliver),
            modifier = Modifier.padding(end = 4.dp),
            tint = MaterialTheme.colors.secondaryVariant
        )

        Text(
            text = stringResource(R.string.failed_to_deliver),
            color = MaterialTheme.colors.secondaryVariant,
            maxLines = 1,
            style = MaterialTheme.typography.body2
        )

        Text(
            text = " • ",
            modifier = Modifier,
            color = MaterialTheme.colors.secondary,
            maxLines = 1,
            style = MaterialTheme.typography.body2
        )

        // IntrinsicSize.Max makes the column exactly as wide as its widest child, the retry text.
        // The Divider below then stretches only to the text's width instead of across the row. The
        // clickable area covers both the text and the underline.
        Column(
            modifier = Modifier
                .width(IntrinsicSize.Max)
                .clickable { tryAgain() },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.try_again_message_text),
                color = MaterialTheme.colors.primary,
                style = MaterialTheme.typography.subtitle2
            )

            // Underline drawn just below the "try again" text
            Divider(
                modifier = Modifier
                    .height(0.8f.dp)
                    .offset(y = (-1).dp)
                    .background(MaterialTheme.colors.primaryVariant)
            )
        }
    }
}

/**
 * isFirst is true, so the preview shows no divider, and label is omitted, so it stays null.
 */
@Preview
@Composable
fun FailedToDeliverSessionChatMessagePreview() {
    SessionChatTheme {
        Column {
            FailedToDeliverSessionChatMessage(
                sessionMessage = getMockSessionMessageUiState(),
                isFirst = true,
                mainColor = Color.Gray,
                onAttendeeDetailsClicked = {},
                tryAgain = {}
            )
        }
    }
}

/**
 * Builds sample state for the preview with no replies and an empty participant photo list.
 * createdAt is set to the current time, while timeText is a fixed string.
 */
internal fun getMockSessionMessageUiState(): MessageUiState = MessageUiState(
    channelId = "channelId",
    cid = "cid",
    messageId = "messageId",
    name = "Alex Sample",
    photoUrl = "https://thumbs.dreamstime.com/b/happy-person-portrait-smiling-woman-tanned-skin-curly-hair-happy-person-portrait-smiling-young-friendly-woman-197501184.jpg",
    memberProviderId = "providerId",
    messageText = "Which event management solutions are making  much easier to produce an online event and less technical?",
    titleAndCompany = "VP Specialist @ Gillette",
    createdAt = Date(),
    timeText = "5 min ago",
    isSelfMessage = false,
    type = MessageType.Regular,
    repliesCount = 0,
    participantsPhotoUrls = mutableListOf(),
)
