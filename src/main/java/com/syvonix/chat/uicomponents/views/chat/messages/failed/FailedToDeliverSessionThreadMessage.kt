/*
 * Renders one message in a reply thread whose send failed, as a Compose column. The column holds a
 * colored vertical bar beside the sender header, the message text in failure styling and a retry
 * section, followed by an optional divider. Message fields come from the MessageUiState, and both
 * click callbacks are handed straight down to child composables. The preview at the end wraps it
 * in SessionChatTheme with fixed sample values.
 */
package com.syvonix.chat.uicomponents.views.chat.messages.failed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.ui.theme.SessionChatTheme
import com.syvonix.chat.ui.theme.mainPadding
import com.syvonix.chat.uicomponents.views.chat.AttendeeChatView
import com.syvonix.chat.uicomponents.views.chat.SessionMessageText
import com.syvonix.common_resources.colors.questionDividerColor

import java.util.Date

/**
 * @FailedToDeliverSessionThreadMessage is the UI for a single chat message inside a Reply or Sub-Thread, failed to send.
 *
 * @property sessionMessage - The MessageUiState to display
 * @property userLabel - The user status label
 * @property onAttendeeDetailsClicked - Callback when clicking on the Attendee Details
 * @property tryAgain - Callback when clicking the "Try Again"
 */
@Composable
fun FailedToDeliverSessionThreadMessage(
    sessionMessage: MessageUiState,
    isFirst: Boolean,
    mainColor: Color,
    userLabel: String? = null,
    onAttendeeDetailsClicked: () -> Unit,
    tryAgain: () -> Unit
) {

    Column(
        modifier = Modifier
    ) {
        // IntrinsicSize.Max sizes the Box to its tallest child's intrinsic height, which gives the
        // accent bar's fillMaxHeight a bounded height to stretch to. Without it the bar's height
        // is not tied to the height of the message content.
        Box(
            modifier = Modifier
                .background(MaterialTheme.colors.background)
                .height(IntrinsicSize.Max)
        ) {
            // Only horizontal padding is applied here; the vertical spacing comes from the bar and
            // the content column inside the Row.
            Column(
                modifier = Modifier.padding(
                    start = mainPadding,
                    top = 0.dp,
                    end = mainPadding,
                    bottom = 0.dp
                )
            ) {
                Row(modifier = Modifier) {
                    // The padding comes before width and background, so the colored area is a 4dp
                    // strip inset by mainPadding at top and bottom, with a mainPadding gap to its
                    // right before the content.
                    Spacer(
                        modifier = Modifier
                            .padding(start = 0.dp, top = mainPadding, end = mainPadding, bottom = mainPadding)
                            .width(4.dp)
                            .fillMaxHeight()
                            .background(mainColor)
                    )
                    // The top and bottom mainPadding match the bar's insets, so the bar and the
                    // content start and end at the same vertical positions.
                    Column(
                        modifier = Modifier
                            .padding(
                                start = 0.dp,
                                top = mainPadding,
                                end = 0.dp,
                                bottom = mainPadding
                            )
                            .align(Alignment.CenterVertically)
                    ) {
                        // failureMode is true and isTyping is false, so the header always renders
                        // in its failed-delivery form for this message.
                        AttendeeChatView(
                            name = sessionMessage.name,
                            photo = sessionMessage.photoUrl,
                            title = sessionMessage.titleAndCompany,
                            isTyping = false,
                            failureMode = true,
                            mainColor = mainColor,
                            label = userLabel,
                            onAttendeeDetailsClicked = { onAttendeeDetailsClicked() }
                        )
                        SessionMessageText(
                            message = sessionMessage.messageText,
                            failureMode = true
                        )
                        // The retry section receives the caller's tryAgain callback wrapped in a
                        // lambda that only forwards the call.
                        FailedToDeliverSessionMessageDetails(
                            tryAgain = { tryAgain() }
                        )
                    }
                }
            }
        }
        // The divider is drawn only when isFirst is false, so the first message in the thread has
        // no separator line under it.
        if (isFirst.not()) {
            // The divider is 1dp thick and inset by mainPadding on both sides. Its theme
            // background is painted across the padded area as well.
            Divider(
                modifier = Modifier
                    .background(MaterialTheme.colors.background)
                    .align(Alignment.CenterHorizontally)
                    .padding(start = mainPadding, top = 0.dp, end = mainPadding, bottom = 0.dp),
                color = questionDividerColor,
                thickness = 1.dp,
                startIndent = 0.dp
            )
        }
    }
}


/**
 * The preview sets isFirst to true, so it shows the message without the divider.
 */
@Preview
@Composable
fun FailedToDeliverSessionChatThreadMessagePreview() {
    SessionChatTheme {
        FailedToDeliverSessionThreadMessage(
            sessionMessage = getMockSessionMessageUiState(),
            isFirst = true,
            mainColor = Color(0xFF20A2D4),
            userLabel = "Organizer",
            onAttendeeDetailsClicked = {},
            tryAgain = {}
        )
    }
}
