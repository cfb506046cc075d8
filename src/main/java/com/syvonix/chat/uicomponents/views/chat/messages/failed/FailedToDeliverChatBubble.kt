/*
 * Draws the bubble for an outgoing chat message that failed to send: the message text, then a row
 * reading "failed to deliver", a separator and a tappable "try again" label. The bubble's outer
 * padding and the rounding of each corner come from the message's PrivateMessageUiComponents, and
 * the bubble sits at the end side of a full-width box. The retry action is a callback supplied by
 * the caller. A preview renders the bubble in ChatTheme using mock state from
 * getMockSelfMessageUiState.
 */
package com.syvonix.chat.uicomponents.views.chat.messages.failed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.syvonix.chat.R
import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.model.ui.PrivateMessageUiComponents
import com.syvonix.chat.ui.theme.ChatTheme
import com.syvonix.chat.ui.theme.mainPadding
import com.syvonix.qna.ui.views.LinkifyText
import com.syvonix.common_resources.colors.linkColor
import java.util.Date

/**
 * Only taps on the try-again label and its underline call tryAgain. The caller's modifier is
 * applied to the bubble Column, not to the outer Box.
 */
@Composable
fun FailedToDeliverChatBubble(
    modifier: Modifier = Modifier,
    message: MessageUiState,
    tryAgain: () -> Unit
) {
    // The bubble fill is the theme's onBackground colour, and every piece of text inside uses
    // secondaryVariant.
    val onBackgroundColor = MaterialTheme.colors.onBackground
    // Without layout info the bubble gets no padding and square corners
    val privateMessageUiComponents = message.privateChatUiComponents
        ?: PrivateMessageUiComponents(0.dp, 0.dp, 0.dp, 0.dp, 0.dp, 0.dp, 0.dp, 0.dp)
    // With fillMaxWidth and CenterEnd, the bubble sits against the end edge however short its text
    // is, which fits a self message.
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
        // Modifier order matters here. The first padding lies outside the clip and background, so
        // it is a transparent gap; with paddingEnd of 16.dp, the fill stops 16dp from the end
        // edge. The clip comes before background so the fill takes the rounded corners. The last
        // padding is the inner space between the fill's edge and the text.
        Column(
            modifier
                .padding(
                    start = privateMessageUiComponents.paddingStart,
                    top = privateMessageUiComponents.paddingTop,
                    end = privateMessageUiComponents.paddingEnd,
                    bottom = privateMessageUiComponents.paddingBottom,
                )
                .clip(
                    RoundedCornerShape(
                        topStart = privateMessageUiComponents.topStartBubbleCorner,
                        topEnd = privateMessageUiComponents.topEndBubbleCorner,
                        bottomStart = privateMessageUiComponents.bottomStartBubbleCorner,
                        bottomEnd = privateMessageUiComponents.bottomEndBubbleCorner
                    )
                )
                .background(onBackgroundColor)
                .padding(start = mainPadding, top = 8.dp, end = mainPadding, bottom = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // After the named text, the modifier, style, colour and link colour are passed by
            // position. The 4.dp bottom padding separates the text from the status row.
            LinkifyText(
                text = message.messageText,
                Modifier.padding(bottom = 4.dp),
                MaterialTheme.typography.h6,
                MaterialTheme.colors.secondaryVariant,
                linkColor
            )
            Row(
                Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource(R.string.failed_to_deliver),
                    color = MaterialTheme.colors.secondaryVariant,
                    style = MaterialTheme.typography.h5
                )
                Text(
                    text = stringResource(R.string.circle_separator),
                    color = MaterialTheme.colors.secondaryVariant,
                    style = MaterialTheme.typography.h5
                )
                // IntrinsicSize.Max makes this column exactly as wide as the try-again text, so
                // the Divider below matches that width and draws as an underline. The clickable
                // area covers both the text and the underline.
                Column(
                    Modifier
                        .width(IntrinsicSize.Max)
                        .clickable { tryAgain() },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(R.string.try_again_message_text),
                        color = MaterialTheme.colors.secondaryVariant,
                        style = MaterialTheme.typography.h4
                    )
                    // A 1dp bar in secondaryVariant gives the underline its height and colour.
                    Divider(
                        modifier = Modifier
                            .height(1.dp)
                            .background(MaterialTheme.colors.secondaryVariant)
                    )
                }
            }
        }
    }
}

/**
 * The retry lambda is empty, so tapping in the preview does nothing.
 */
@Preview
@Composable
fun FailedToDeliverChatBubblePreview() {
    ChatTheme {
        FailedToDeliverChatBubble(message = getMockSelfMessageUiState()) {
        }
    }
}

/**
 * This call does not set privateChatUiComponents, so the bubble's padding and corners depend on
 * that property's default in MessageUiState. The function is internal, so other code in the module
 * can reuse it.
 */
internal fun getMockSelfMessageUiState(): MessageUiState {
    return MessageUiState(
        channelId = "channelId",
        cid = "cid",
        messageId = "messageId",
        name = "Alex Sample",
        photoUrl = "https://thumbs.dreamstime.com/b/happy-person-portrait-smiling-woman-tanned-skin-curly-hair-happy-person-portrait-smiling-young-friendly-woman-197501184.jpg",
        memberProviderId = "providerId",
        messageText = "Hi! I loved treasure hunting with you. It would be great to meet later and continue our chat.",
        titleAndCompany = "VP Specialist @ Example Corp",
        createdAt = Date(),
        timeText = "12:05",
        isSelfMessage = true,
        type = MessageType.Regular,
        repliesCount = 0,
        participantsPhotoUrls = mutableListOf()
    )
}
