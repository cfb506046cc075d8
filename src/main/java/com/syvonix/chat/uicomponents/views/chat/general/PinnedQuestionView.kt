/*
 * Renders a pinned chat message as a header row above either the full message body or a short
 * text-only summary. PinnedQuestionView hands the body to SessionMessageContent and passes every
 * reaction, reply and attendee callback through unchanged. ShortPinnedQuestionView shows only the
 * message text, cut to four lines. Both cards share the title row, the off-white background, the
 * horizontal padding and a click handler with no ripple that covers the whole card. BottomShadow
 * draws a fading strip, and the preview functions render both cards in the app theme with a fixed
 * sample message.
 */
package com.syvonix.chat.uicomponents.views.chat.general

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Color.Companion.Black
import androidx.compose.ui.graphics.Color.Companion.Red
import androidx.compose.ui.graphics.Color.Companion.Transparent
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.syvonix.chat.R
import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.ui.theme.SessionChatTheme
import com.syvonix.chat.ui.theme.mainPadding
import com.syvonix.chat.uicomponents.views.chat.SessionMessageContent
import com.syvonix.common_resources.colors.newMessageBackground
import com.syvonix.common_resources.colors.offWhite200

import java.util.Date

/**
 * The whole column is clickable and fires onPinnedQuestionClicked, while the other callbacks are
 * only handed to SessionMessageContent, which decides when they run. mainColor, userLabel,
 * isThreadMessage and isUserBanned are also only passed through.
 */
@Composable
fun PinnedQuestionView(
    modifier: Modifier = Modifier,
    sessionMessage: MessageUiState,
    mainColor: Color,
    userLabel: String? = null,
    isThreadMessage: Boolean = false,
    isUserBanned: Boolean,
    onAttendeeDetailsClicked: () -> Unit,
    onReplyClicked: (messageId: String) -> Unit,
    showReactionsBottomSheet: (reaction: String, message: MessageUiState) -> Unit,
    showReactionsBubble: (positionX: Dp, positionY: Dp, message: MessageUiState) -> Unit,
    onReactionClicked: (reaction: String) -> Unit,
    onPinnedQuestionClicked: () -> Unit,
) {
    // remember keeps the same interaction source across recompositions, and passing indication =
    // null below means a tap gives no ripple or other pressed-state visual.
    val clickInteractionSource = remember { MutableInteractionSource() }
    Column(
        modifier
            .fillMaxWidth()
            .background(offWhite200)
            .padding(start = mainPadding, end = mainPadding)
            .clickable(
                interactionSource = clickInteractionSource,
                indication = null,
                onClick = { onPinnedQuestionClicked() },
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The title row comes first so the pinned label always sits above the message, with its
        // own top padding separating it from the card edge.
        PinnedQuestionTitle()

        Box(Modifier) {
            // The message gets the same off-white background as the column and vertical
            // mainPadding, so together with the column's horizontal padding the body is framed
            // evenly on all sides.
            SessionMessageContent(
                modifier = Modifier
                    .background(offWhite200)
                    .padding(top = mainPadding, bottom = mainPadding),
                sessionMessage = sessionMessage,
                mainColor = mainColor,
                userLabel = userLabel,
                isUserBanned = isUserBanned,
                onAttendeeDetailsClicked = onAttendeeDetailsClicked,
                isThreadMessage = isThreadMessage,
                showReactionsBottomSheet = showReactionsBottomSheet,
                showReactionsBubble = showReactionsBubble,
                onReplyClicked = onReplyClicked,
                onReactionClicked = onReactionClicked
            )
        }
    }
}

/**
 * The compact card takes only the message and one click callback, so reactions, replies and
 * attendee details cannot be reached from it.
 */
@Composable
fun ShortPinnedQuestionView(
    sessionMessage: MessageUiState,
    onMessageClicked: () -> Unit
) {
    val clickInteractionSource = remember { MutableInteractionSource() }
    Column(
        Modifier
            .fillMaxWidth()
            .background(offWhite200)
            .padding(start = mainPadding, end = mainPadding)
            .clickable(
                interactionSource = clickInteractionSource,
                indication = null,
                onClick = { onMessageClicked() },
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        PinnedQuestionTitle()

        // With maxLines = 4 and Ellipsis, a question longer than four lines stops at the fourth
        // with an ellipsis. The 8.dp top gap keeps the text closer to the title than the
        // mainPadding used at the bottom.
        Text(
            text = sessionMessage.messageText,
            modifier = Modifier.padding(top = 8.dp, bottom = mainPadding),
            color = MaterialTheme.colors.primaryVariant,
            overflow = TextOverflow.Ellipsis,
            maxLines = 4,
            style = MaterialTheme.typography.body1,
        )
    }
}

@Composable
fun PinnedQuestionTitle() {
    // The icon and label are centred vertically against each other and start at the left edge,
    // after the card's horizontal padding.
    Row(
        modifier = Modifier
            .padding(
                top = mainPadding
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // contentDescription is null, so accessibility services skip the icon and only the title
        // text below is announced.
        Image(
            painter = painterResource(id = R.drawable.ic_pinned_question),
            contentDescription = null,
            modifier = Modifier
        )
        Text(
            text = stringResource(id = R.string.pinned_message_title),
            modifier = Modifier.padding(start = 8.dp),
            color = newMessageBackground,
            style = MaterialTheme.typography.h4
        )
    }
}

/**
 * Draws a full-width strip that fades from black at the given alpha to transparent. With the
 * defaults, a 4.dp strip starts at 20% black at its top edge and is fully clear at its bottom
 * edge.
 */
@Composable
fun BottomShadow(
    modifier: Modifier = Modifier,
    alpha: Float = 0.2f,
    height: Dp = 4.dp
) {
    Box(
        modifier
            .fillMaxWidth()
            .height(height = height)
            .background(
                brush = Brush.verticalGradient(
                    listOf(Black.copy(alpha = alpha), Transparent)
                )
            )
    )
}

/**
 * 0xFFFFFFFF is opaque white in ARGB. Only the required callbacks are supplied, all as no-ops, so
 * tapping in the preview does nothing.
 */
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
fun PinnedQuestionViewPreview() {
    SessionChatTheme {
        PinnedQuestionView(
            sessionMessage = getMockSessionMessageUiState(),
            mainColor = Red,
            isUserBanned = false,
            onAttendeeDetailsClicked = {},
            showReactionsBottomSheet = { _, _ -> },
            showReactionsBubble = { _, _, _ -> },
            onPinnedQuestionClicked = {},
            onReactionClicked = { _ -> },
            onReplyClicked = { _ -> }
        )
    }
}

@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
fun shortPinnedQuestionViewPreview() {
    SessionChatTheme {
        // The trailing empty lambda is the onMessageClicked argument.
        ShortPinnedQuestionView(
            sessionMessage = getMockSessionMessageUiState()
        ) {}
    }
}

/**
 * createdAt is the current time while timeText is a fixed string, so the shown time does not
 * follow createdAt here. The message is Regular, with zero replies and an empty participant photo
 * list.
 */
private fun getMockSessionMessageUiState() = MessageUiState(
    channelId = "channelId",
    cid = "cid",
    messageId = "messageId",
    name = "Jordan Sample",
    photoUrl = "https://thumbs.dreamstime.com/b/happy-person-portrait-smiling-woman-tanned-skin-curly-hair-happy-person-portrait-smiling-young-friendly-woman-197501184.jpg",
    memberProviderId = "providerId",
    messageText = "Which event management solutions are making  much easier to produce an online event and less technical?",
    titleAndCompany = "VP Specialist @ Example Corp",
    createdAt = Date(),
    timeText = "5 min ago",
    isSelfMessage = false,
    type = MessageType.Regular,
    repliesCount = 0,
    participantsPhotoUrls = mutableListOf()
)
