/*
 * Renders one chat message in a session feed: an author header, the message text, a details line
 * with the time and a reply link, and a row of reactions. SessionMessageView wraps
 * SessionMessageContent in a padded box and shares one interaction source with the message text,
 * so pressing the text tints the whole row's background. SessionMessageContent lays its parts out
 * in a ConstraintLayout. After layout it measures the details line and the reactions row and
 * stores their widths in remembered state, which decides whether the reactions sit beside the
 * details or drop below them. Actions such as replying, reacting or opening the reactions bubble
 * are passed out through callbacks supplied by the caller.
 */
package com.syvonix.chat.uicomponents.views.chat

import android.widget.Toast
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.syvonix.chat.ChatApp
import com.syvonix.chat.R
import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.ui.theme.SessionChatTheme
import com.syvonix.chat.ui.theme.mainPadding
import com.syvonix.chat.uicomponents.views.chat.general.reactions.AddReactionView
import com.syvonix.chat.uicomponents.views.chat.general.reactions.ReactionIconView
import com.syvonix.chat.uicomponents.views.reactions.ReactionsBubbleAnimations
import com.syvonix.chat.util.ReactionHelper
import com.syvonix.common_resources.colors.questionDividerColor
import java.util.Date

/**
 * Outer wrapper for one message row. The caller's isFirst controls the divider, and every action
 * callback is forwarded unchanged to SessionMessageContent.
 */
@Composable
fun SessionMessageView(
    sessionMessage: MessageUiState,
    isFirst: Boolean,
    mainColor: Color,
    userLabel: String? = null,
    isThreadMessage: Boolean = false,
    isUserBanned: Boolean,
    onAttendeeDetailsClicked: () -> Unit,
    onReplyClicked: (messageId: String) -> Unit,
    showReactionsBottomSheet: (reaction: String, message: MessageUiState) -> Unit,
    showReactionsBubble: (positionX: Dp, positionY: Dp, message: MessageUiState) -> Unit,
    onReactionClicked: (reaction: String) -> Unit
) {
    // This source goes to SessionMessageContent, which passes it on to the message text.
    // SessionMessageDetails is not given it, so only presses on the text change isPressed.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    // While the text is pressed, the background switches to the divider color. This gives the
    // whole row a press highlight, since the text itself draws none because its indication is
    // null.
    Box(
        modifier = Modifier
            .background(
                color = if (isPressed) questionDividerColor else MaterialTheme.colors.background
            )
            .padding(
                start = mainPadding,
                end = mainPadding
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // Vertical padding sits on the content rather than the box, so the pressed background also
        // covers the space above and below the message.
        SessionMessageContent(
            modifier = Modifier.padding(
                vertical = mainPadding
            ),
            sessionMessage = sessionMessage,
            mainColor = mainColor,
            userLabel = userLabel,
            onAttendeeDetailsClicked = onAttendeeDetailsClicked,
            isThreadMessage = isThreadMessage,
            isUserBanned = isUserBanned,
            onReplyClicked = onReplyClicked,
            showReactionsBottomSheet = showReactionsBottomSheet,
            showReactionsBubble = showReactionsBubble,
            onReactionClicked = onReactionClicked,
            source = interactionSource
        )
        // The divider is drawn along the bottom edge inside the horizontal padding, for every row
        // except the one flagged as first.
        if (!isFirst) {
            Divider(
                modifier = Modifier.align(Alignment.BottomCenter),
                color = questionDividerColor,
                thickness = 1.dp
            )
        }
    }
}

/**
 * Declared on BoxScope so it can align its column inside the caller's box. The default source is a
 * fresh one, so a caller that omits it shares no press state.
 */
@Composable
fun BoxScope.SessionMessageContent(
    modifier: Modifier = Modifier,
    sessionMessage: MessageUiState,
    mainColor: Color,
    userLabel: String? = null,
    onAttendeeDetailsClicked: () -> Unit,
    isThreadMessage: Boolean = false,
    isUserBanned: Boolean,
    onReplyClicked: (messageId: String) -> Unit,
    showReactionsBottomSheet: (reaction: String, message: MessageUiState) -> Unit,
    showReactionsBubble: (positionX: Dp, positionY: Dp, message: MessageUiState) -> Unit,
    onReactionClicked: (reaction: String) -> Unit,
    source: MutableInteractionSource = remember { MutableInteractionSource() }
) {
    Column(
        modifier = modifier.align(
            alignment = Alignment.CenterStart
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ConstraintLayout(
            modifier = Modifier.fillMaxWidth()
        ) {
            // The text is placed under the avatar header and above the details line, and the
            // reactions row is positioned relative to the details.
            val (chatAvatarRef, chatTextRef, detailsRef, reactionsRowRef) = createRefs()
            AttendeeChatView(
                modifier = Modifier.constrainAs(
                    ref = chatAvatarRef,
                    constrainBlock = {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                    }
                ),
                name = sessionMessage.name,
                photo = sessionMessage.photoUrl,
                title = sessionMessage.titleAndCompany,
                isTyping = false,
                mainColor = mainColor,
                label = userLabel,
                onAttendeeDetailsClicked = onAttendeeDetailsClicked
            )

            SessionMessageText(
                modifier = Modifier
                    .constrainAs(
                        ref = chatTextRef,
                        constrainBlock = {
                            top.linkTo(chatAvatarRef.bottom)
                            start.linkTo(parent.start)
                            bottom.linkTo(detailsRef.top)
                        }
                    ),
                message = sessionMessage.messageText,
                source = source
            )

            // The screen width is read once from the configuration and kept in remembered state.
            // It is converted to pixels below so it can be compared with the measured pixel
            // widths.
            val localDensity = LocalDensity.current
            val configuration = LocalConfiguration.current
            val screenWidth by remember {
                mutableStateOf(
                    configuration.screenWidthDp
                )
            }

            // Root position of the reactions row, which stays null until the row is laid out. The
            // add-reaction click falls back to 0.dp while it is still null.
            var reactionsRowXPosition by remember {
                mutableStateOf<Dp?>(null)
            }
            var reactionsRowYPosition by remember {
                mutableStateOf<Dp?>(null)
            }
            var reactionsRowWidth by remember {
                mutableStateOf(0)
            }
            // Measured pixel widths. They stay zero until the first layout pass reports them
            // through onGloballyPositioned.
            var reactionsWidth by remember {
                mutableStateOf(0)
            }
            var detailsWidth by remember {
                mutableStateOf(0)
            }
            val fullWidth = with(localDensity) {
                screenWidth.dp.toPx()
            }
            // Minimum gap between the message details and the reactions row
            val detailsSpacing = 60
            // The starting value is computed at first composition, when both measured widths are
            // still zero. The effect below corrects it once real widths arrive.
            var isOverflowing by remember {
                mutableStateOf(detailsWidth + detailsSpacing + reactionsWidth > fullWidth)
            }

            // This effect reruns whenever a width or the flag changes. With fullWidth 1080,
            // details 600 plus 60 plus reactions 500 gives 1160, so the row overflows; with
            // reactions 300 the sum is 960 and it fits. Each branch requires one of the widths to
            // be above zero, so while both are still zero the flag is left unchanged.
            LaunchedEffect(
                reactionsWidth,
                fullWidth,
                detailsWidth,
                isOverflowing
            ) {
                if (reactionsWidth > 0 && detailsWidth + detailsSpacing + reactionsWidth > fullWidth) {
                    isOverflowing = true
                }
                if (detailsWidth > 0 && detailsWidth + detailsSpacing + reactionsWidth <= fullWidth) {
                    isOverflowing = false
                }
            }

            // Reports its measured width after each layout to feed the overflow check. It keeps
            // its own default interaction source, so tapping it does not highlight the row.
            SessionMessageDetails(
                modifier = Modifier
                    .constrainAs(
                        ref = detailsRef,
                        constrainBlock = {
                            top.linkTo(chatTextRef.bottom)
                            start.linkTo(parent.start)
                        }
                    )
                    .onGloballyPositioned { coordinates ->
                        detailsWidth = coordinates.size.width
                    },
                messageDateString = sessionMessage.timeText,
                replyCount = sessionMessage.repliesCount,
                messageId = sessionMessage.messageId,
                isThreadMessage = isThreadMessage,
                onReplyClicked = onReplyClicked
            )

            // Adds 12.dp of top padding when the reactions drop below the details and none when
            // they sit beside them, animating between the two values.
            val animatedPaddingTop by animateDpAsState(
                targetValue = when {
                    isOverflowing -> {
                        6.dp * 2
                    }
                    else -> 6.dp * 0
                }
            )

            // Modifier chain for the reactions row. It applies a fixed 4.dp downward offset and
            // the animated top padding. A layout callback then records the row's width and root
            // position before the row is constrained.
            val reactionsRowRootModifier = Modifier
                .offset(x = 0.dp, y = 4.dp)
                .padding(
                    start = 0.dp,
                    end = 0.dp,
                    top = animatedPaddingTop
                )
                .onGloballyPositioned { coordinates ->
                    reactionsRowWidth = coordinates.size.width
                    // Where the reactions bubble opens: at the reactions row
                    coordinates.positionInRoot().let { position ->
                        reactionsRowXPosition = with(localDensity) {
                            position.x.toDp()
                        }
                        reactionsRowYPosition = with(localDensity) {
                            position.y.toDp()
                        }
                    }

                    // Writes only when the width actually changed, so repeated layout passes with
                    // the same size leave the state alone.
                    if (reactionsWidth != coordinates.size.width) {
                        reactionsWidth = coordinates.size.width
                    }
                }
                .constrainAs(
                    ref = reactionsRowRef,
                    constrainBlock = {
                        // Reactions go below the details when they do not fit beside them
                        if (isOverflowing) {
                            top.linkTo(detailsRef.bottom)
                            start.linkTo(parent.start)
                        } else {
                            // When the row fits, linking both its top and bottom to the details
                            // centres it vertically on that line, and it starts at the details'
                            // end.
                            top.linkTo(detailsRef.top)
                            bottom.linkTo(detailsRef.bottom)
                            start.linkTo(detailsRef.end)
                        }
                    }
                )

            Row(
                modifier = reactionsRowRootModifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The add button is shown only while reactionsCount has fewer than five entries.
                // With five or more, only the existing reactions remain.
                if (sessionMessage.reactionsCount.size < 5) {
                    AddReactionView(
                        modifier = Modifier
                            .align(Alignment.CenterVertically),
                        onClick = {
                            if (!isUserBanned) {
                                // A banned user can tap the button, but nothing opens. Otherwise
                                // the bubble is asked to open at the recorded root position of the
                                // reactions row.
                                showReactionsBubble(
                                    reactionsRowXPosition ?: 0.dp,
                                    reactionsRowYPosition ?: 0.dp,
                                    sessionMessage
                                )
                            }
                        }
                    )
                }

                // Reactions are drawn in the order ReactionHelper returns, each with its count. A
                // reaction is highlighted when the message's ownReactions contains its name. A tap
                // forwards the name, and a long press opens the bottom sheet for that reaction.
                val reactions = ReactionHelper.getOrderedMapOfReactions(sessionMessage.reactionsCount)
                reactions.forEach { (reaction, count) ->
                    ReactionIconView(
                        modifier = Modifier
                            .align(Alignment.CenterVertically),
                        icon = ReactionHelper.getIconByName(reaction),
                        numberOfReaction = count,
                        isReactByMe = sessionMessage.ownReactions.contains(reaction),
                        onClick = {
                            onReactionClicked(reaction)
                        },
                        onLongClick = {
                            showReactionsBottomSheet(reaction, sessionMessage)
                        }
                    )
                }
            }

            val reactionsBubbleModifier = Modifier
                .onGloballyPositioned { coordinates ->
                    reactionsRowWidth = coordinates.size.width
                }

            ReactionsBubbleAnimations(
                modifier = reactionsBubbleModifier,
                isShowReaction = false,
                onReactionClicked = {}
            )
        }
    }
}

/**
 * Shows the message body. A long press copies the full text to the clipboard and shows a short
 * toast using the app context. A plain click does nothing, and with a null indication the only
 * visible press feedback is whatever the owner of source draws.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SessionMessageText(
    modifier: Modifier = Modifier,
    message: String,
    source: MutableInteractionSource = remember { MutableInteractionSource() },
    failureMode: Boolean = false
) {
    val localClipboardManager = LocalClipboardManager.current

    Column(
        modifier = modifier.padding(
            top = 8.dp
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            modifier = Modifier
                .combinedClickable(
                    interactionSource = source,
                    indication = null,
                    onClick = {},
                    onLongClick = {
                        localClipboardManager.setText(
                            annotatedString = AnnotatedString(
                                text = message
                            )
                        )
                        Toast.makeText(
                            ChatApp.appContext,
                            R.string.copy_to_clipboard,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                ),
            text = message,
            color = if (failureMode) {
                // failureMode switches the text to the secondary variant color, the same color the
                // details line uses for the time.
                MaterialTheme.colors.secondaryVariant
            } else {
                MaterialTheme.colors.primaryVariant
            },
            style = MaterialTheme.typography.body1
        )
    }
}

/**
 * Details line under a message: the time text and, unless the message belongs to a thread, a
 * separator and a reply link. The row-level clickable has an empty handler; only the reply link
 * passes an action to the caller.
 */
@Composable
fun SessionMessageDetails(
    modifier: Modifier = Modifier,
    messageDateString: String,
    replyCount: Int,
    messageId: String,
    source: MutableInteractionSource = remember { MutableInteractionSource() },
    isThreadMessage: Boolean = false,
    onReplyClicked: (messageId: String) -> Unit
) {
    Row(
        modifier = modifier
            .padding(
                top = 8.dp
            )
            .clickable(
                interactionSource = source,
                indication = null,
                onClick = {}
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = messageDateString,
            color = MaterialTheme.colors.secondaryVariant,
            maxLines = 1,
            style = MaterialTheme.typography.body2
        )

        // Thread messages hide both the separator and the reply link.
        if (!isThreadMessage) {
            Text(
                text = " \u2022 ",
                color = MaterialTheme.colors.secondaryVariant,
                maxLines = 1,
                style = MaterialTheme.typography.body2
            )
            // A count of zero shows the bare reply label, and a count of one shows "1" followed by
            // the singular label. Any other count, such as 5, shows "5" followed by the plural
            // label.
            val replyText = when {
                replyCount == 0 -> stringResource(id = R.string.reply)
                replyCount == 1 -> "$replyCount ${stringResource(id = R.string.reply)}"
                else -> "$replyCount ${stringResource(id = R.string.replies)}"
            }

            // Intrinsic max width makes the column as wide as the reply text, so the divider below
            // spans exactly the text and acts as an underline. Tapping anywhere in the column
            // passes messageId to onReplyClicked.
            Column(modifier = Modifier
                .width(IntrinsicSize.Max)
                .clickable(
                    interactionSource = source,
                    indication = null,
                    onClick = {
                        onReplyClicked(
                            messageId
                        )
                    }
                ),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    text = replyText,
                    color = MaterialTheme.colors.primary,
                    style = MaterialTheme.typography.subtitle2
                )
                // The thin line is shifted up 2.dp so it sits close under the reply text.
                Divider(
                    modifier = Modifier
                        .height(
                            0.8.dp
                        )
                        .offset(
                            y = (-2).dp
                        )
                        .background(MaterialTheme.colors.primaryVariant)
                )
            }
        }
    }
}

/**
 * Preview built with isFirst set, so no divider is drawn, using the mock message state and empty
 * callbacks.
 */
@Preview
@Composable
fun SessionMessageViewPreview() {
    SessionChatTheme {
        SessionMessageView(
            sessionMessage = getMockSessionMessageUiState(),
            isFirst = true,
            mainColor = Color(0xFFFFFFFF),
            isUserBanned = false,
            onAttendeeDetailsClicked = {

            },
            onReplyClicked = {

            },
            showReactionsBottomSheet = { _, _ ->

            },
            showReactionsBubble = { _, _, _ ->

            },
            onReactionClicked = {

            }
        )
    }
}

/**
 * Builds a fixed message with zero replies, so the preview's details line shows the bare reply
 * label.
 */
private fun getMockSessionMessageUiState(): MessageUiState {
    return MessageUiState(
        channelId = "channelId",
        cid = "cid",
        messageId = "messageId",
        name = "Jordan Sample",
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
}
