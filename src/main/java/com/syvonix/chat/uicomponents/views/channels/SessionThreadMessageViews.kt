/*
 * Renders one thread message as a row: a thin colored bar beside the shared message content, with
 * a divider underneath unless the message is first. The bar's height comes from the content's
 * measured pixel height. That height is stored in remembered state during layout and converted to
 * dp on the next composition, so the bar catches up with the content one pass later. Reaction and
 * attendee-detail callbacks pass straight through to SessionMessageContent, and reply clicks are
 * swallowed. A preview and a test helper both build the same fixed sample MessageUiState.
 */
package com.syvonix.chat.uicomponents.views.channels

import androidx.annotation.VisibleForTesting
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.ui.theme.SessionChatTheme
import com.syvonix.chat.ui.theme.mainPadding
import com.syvonix.chat.uicomponents.views.chat.SessionMessageContent
import com.syvonix.common_resources.colors.questionDividerColor

import java.util.Date

/**
 * isFirst only decides whether the trailing divider is drawn, and userLabel is forwarded to the
 * content unchanged, null included.
 */
@Composable
fun SessionThreadMessageView(
    sessionMessage: MessageUiState,
    isFirst: Boolean,
    mainColor: Color,
    userLabel: String? = null,
    isUserBanned: Boolean,
    showReactionsBottomSheet: (reaction: String, message: MessageUiState) -> Unit,
    showReactionsBubble: (positionX: Dp, positionY: Dp, message: MessageUiState) -> Unit,
    onReactionClicked: (reaction: String) -> Unit,
    onAttendeeDetailsClicked: () -> Unit,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .background(MaterialTheme.colors.background)
        ) {
            Column(
                modifier = Modifier
                    .padding(start = mainPadding, end = mainPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Measured height of the message content, used to size the side bar
                val height = remember {
                    // Starting at 0 px means the first frame draws a bar with no height. The
                    // measured value arrives once the content Box is positioned, and writing it
                    // triggers recomposition at the right size.
                    mutableStateOf(0)
                }
                // Needed to turn measured pixels into dp for the bar; for example, 300 px at
                // density 2.0 becomes 150.dp.
                val localDensity = LocalDensity.current

                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Padding comes before width, height and background, so only the inner 4dp
                    // strip is painted. The padding stays transparent and adds mainPadding above
                    // and below the measured height.
                    Spacer(
                        modifier = Modifier
                            .padding(top = mainPadding, bottom = mainPadding, end = mainPadding)
                            .width(4.dp)
                            .height(with(localDensity) { height.value.toDp() })
                            .background(mainColor)
                    )
                    // onGloballyPositioned reports the content size in pixels after each layout.
                    // Any later change in the content's height is therefore copied into the bar on
                    // the following composition.
                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .onGloballyPositioned { coordinates ->
                                height.value = coordinates.size.height
                            }
                    ) {
                    // Reply clicks are given an empty lambda, so tapping reply inside a thread
                    // does nothing. isThreadMessage is fixed to true for every message rendered
                    // here.
                    SessionMessageContent(
                        sessionMessage = sessionMessage,
                        isUserBanned = isUserBanned,
                        mainColor = mainColor,
                        userLabel = userLabel,
                        onAttendeeDetailsClicked = { onAttendeeDetailsClicked() },
                        onReplyClicked = { },
                        showReactionsBottomSheet = showReactionsBottomSheet,
                        showReactionsBubble = showReactionsBubble,
                        onReactionClicked = onReactionClicked,
                        isThreadMessage = true,
                    )
                    }
                }
            }
        }
        // The divider sits below the message content in the outer Column and is skipped only when
        // isFirst is true.
        if (!isFirst) {
            Divider(
                modifier = Modifier
                    .background(MaterialTheme.colors.background)
                    .align(Alignment.CenterHorizontally)
                    .padding(start = mainPadding, end = mainPadding),
                thickness = 1.dp,
                color = questionDividerColor
            )
        }
    }
}

/**
 * Uses the theme's primary color for the bar and no-op lambdas for every callback, so nothing
 * happens on interaction in the preview.
 */
@Preview(showBackground = true)
@Composable
fun SessionThreadMessageViewPreview() {
    SessionChatTheme {
        val mainColor = MaterialTheme.colors.primary
        SessionThreadMessageView(
            sessionMessage = getMockSessionMessageUiState(),
            isFirst = false,
            userLabel = "Organizer",
            mainColor = mainColor,
            isUserBanned = false,
            showReactionsBubble = { _, _, _ -> },
            showReactionsBottomSheet = { _, _ -> },
            onReactionClicked = {},
            onAttendeeDetailsClicked = {}
        )
    }
}

/**
 * Each call builds a fresh sample with an empty participant list and zero replies. createdAt is
 * read from the clock at call time while timeText is a fixed string, so they need not agree.
 */
@VisibleForTesting
internal fun getMockSessionMessageUiState() =
    MessageUiState(
        channelId = "channelId",
        cid = "cid",
        messageId = "messageId",
        name = "Dana Holloway",
        photoUrl = "https://thumbs.dreamstime.com/b/happy-person-portrait-smiling-woman-tanned-skin-curly-hair-happy-person-portrait-smiling-young-friendly-woman-197501184.jpg",
        memberProviderId = "providerId",
        messageText = "Which event management solutions are making  much easier to produce an online event and less technical?",
        titleAndCompany = "VP Specialist @ Gillette",
        createdAt = Date(),
        timeText = "5 min ago",
        isSelfMessage = false,
        type = MessageType.Regular,
        repliesCount = 0,
        participantsPhotoUrls = mutableListOf()
    )
