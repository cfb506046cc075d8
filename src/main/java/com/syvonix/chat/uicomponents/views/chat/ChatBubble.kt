/*
 * Renders one chat message as a rounded, colored bubble that holds the message text, with links
 * styled, and its time label. ChatBubble reads only the sender flag, the text, the time text and
 * an optional bundle of shape and spacing values. The sender flag picks both the bubble color and
 * whether the bubble sits at the start or the end of a full-width row. The bundle supplies four
 * corner radii and four outer paddings. Two previews feed it fixed sample states whose sender
 * flags differ.
 */
package com.syvonix.chat.uicomponents.views.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.model.ui.PrivateMessageUiComponents
import com.syvonix.chat.ui.theme.ChatTheme
import com.syvonix.chat.ui.theme.mainPadding
import com.syvonix.qna.ui.views.LinkifyText
import com.syvonix.common_resources.colors.linkColor
import java.util.Date

/**
 * The caller's modifier is applied to the bubble, not to the outer row, so size or padding passed
 * in shapes the colored area while the row always fills the available width.
 */
@Composable
fun ChatBubble(
    modifier: Modifier = Modifier,
    message: MessageUiState,
) {
    // Own messages use the theme's onBackground color and all others use onPrimary.
    val colorBubble = if (message.isSelfMessage) {
        MaterialTheme.colors.onBackground
    } else {
        MaterialTheme.colors.onPrimary
    }
    // Own messages align to the end of the row and others to the start, so the two sides stay
    // visually separated.
    val horizontalAlignment = if (message.isSelfMessage) {
        Alignment.CenterEnd
    } else {
        Alignment.CenterStart
    }
    // When the message carries no shape bundle, all eight values become 0.dp, which gives square
    // corners and no outer gap around the bubble.
    val privateMessageUiComponents =
        message.privateChatUiComponents ?: PrivateMessageUiComponents(
            0.dp,
            0.dp,
            0.dp,
            0.dp,
            0.dp,
            0.dp,
            0.dp,
            0.dp
        )
    // A full-width Box is needed so that contentAlignment has room to push a narrower bubble to
    // one side.
    Box(modifier = Modifier.fillMaxWidth(),
        contentAlignment = horizontalAlignment) {
        // The radii map in order to top-start, top-end, bottom-end and bottom-start, which is
        // RoundedCornerShape's start/end order. They follow layout direction, so right-to-left
        // layouts mirror them.
        val shape = RoundedCornerShape(
            privateMessageUiComponents.topStartBubbleCorner,
            privateMessageUiComponents.topEndBubbleCorner,
            privateMessageUiComponents.bottomStartBubbleCorner,
            privateMessageUiComponents.bottomEndBubbleCorner,
        )
        // Outer padding comes before clip and background, so that gap stays uncolored. Reordering
        // it would paint the padding or cut into it.
        val modifierBubble = modifier
            .padding(
                start = privateMessageUiComponents.paddingStart,
                top = privateMessageUiComponents.paddingTop,
                end = privateMessageUiComponents.paddingEnd,
                bottom = privateMessageUiComponents.paddingBottom
            )
            .clip(shape)
            .background(colorBubble)
        // The inner padding is added after the background, so it sits inside the colored area.
        // With the sample values, the bubble is 16dp from its slot edges, and the text is inset by
        // mainPadding horizontally and by 8dp vertically.
        Column(modifier = modifierBubble.padding(
            start = mainPadding,
            top = 8.dp,
            end = mainPadding,
            bottom = 8.dp
        ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The primary color styles plain text and linkColor styles detected links, with 4dp of
            // space kept above the time label.
            LinkifyText(text = message.messageText, modifier = Modifier.padding(bottom = 4.dp),
                style = MaterialTheme.typography.h6,
                primaryTextColor = MaterialTheme.colors.primary,
                secondaryTextColor = linkColor)
            // The time is shown exactly as preformatted in timeText. createdAt is not read here.
            Text(
                text = message.timeText,
                color = MaterialTheme.colors.secondaryVariant,
                style = MaterialTheme.typography.body2
            )
        }
    }
}

/**
 * Preview of an own message, which is drawn at the end of the row in the onBackground color.
 */
@Preview
@Composable
fun ChatBubbleSelfPreview() {
    ChatTheme {
        ChatBubble(
            modifier = Modifier,
            message = getMockSelfMessageUiState()
        )
    }
}

/**
 * Preview of another member's message, which is drawn at the start of the row in the onPrimary
 * color.
 */
@Preview
@Composable
fun ChatBubbleMemberPreview() {
    ChatTheme {
        ChatBubble(
            modifier = Modifier,
            message = getMockMemberMessageUiState()
        )
    }
}

/**
 * Fixed sample state with isSelfMessage true and an explicit shape bundle, so the preview never
 * falls back to zero values.
 */
private fun getMockSelfMessageUiState(): MessageUiState = MessageUiState(
    channelId = "channelId",
    cid = "cid",
    messageId = "messageId",
    name = "Dana Morley",
    photoUrl = "https://thumbs.dreamstime.com/b/happy-person-portrait-smiling-woman-tanned-skin-curly-hair-happy-person-" +
            "portrait-smiling-young-friendly-woman-197501184.jpg",
    memberProviderId = "providerId",
    messageText = "Hi! I loved treasure hunting with you. It would be great to meet later and continue our chat.",
    titleAndCompany = "VP Specialist @ Gillette",
    createdAt = Date(),
    timeText = "12:05",
    isSelfMessage = true,
    type = MessageType.Regular,
    repliesCount = 0,
    participantsPhotoUrls = mutableListOf(),
    privateChatUiComponents = PrivateMessageUiComponents(
        topStartBubbleCorner = 0.dp,
        topEndBubbleCorner = 16.dp,
        bottomStartBubbleCorner = 16.dp,
        bottomEndBubbleCorner = 64.dp,
        paddingTop = 16.dp,
        paddingEnd = 16.dp,
        paddingStart = 16.dp,
        paddingBottom = 16.dp,
    ))

/**
 * Same sample content as the self mock, but with isSelfMessage false, so only the side and the
 * color change in the preview.
 */
private fun getMockMemberMessageUiState(): MessageUiState = MessageUiState(
    channelId = "channelId",
    cid = "cid",
    messageId = "messageId",
    name = "Dana Morley",
    photoUrl = 
    "https://thumbs.dreamstime.com/b/happy-person-portrait-smiling-woman-tanned-skin-curly-hair-happy-person-portrait-smiling-young-friendly-woman-197501184.jpg",
    memberProviderId = "providerId",
    messageText = "Hi! I loved treasure hunting with you. It would be great to meet later and continue our chat.",
    titleAndCompany = "VP Specialist @ Gillette",
    createdAt = Date(),
    timeText = "12:05",
    isSelfMessage = false,
    type = MessageType.Regular,
    repliesCount = 0,
    participantsPhotoUrls = mutableListOf(),
    privateChatUiComponents = PrivateMessageUiComponents(
        topStartBubbleCorner = 0.dp,
        topEndBubbleCorner = 16.dp,
        bottomStartBubbleCorner = 16.dp,
        bottomEndBubbleCorner = 64.dp,
        paddingTop = 16.dp,
        paddingEnd = 16.dp,
        paddingStart = 16.dp,
        paddingBottom = 16.dp,
    ))
