/*
 * Draws a tappable chat header for an attendee: a 40dp circular avatar, then a name, an optional
 * subtitle line and an optional colored badge. AttendeeChatView handles the click and passes every
 * display flag to AttendeeChatDetails, which hands the color, label and failure flag on to
 * LabelView. failureMode dims the whole header: the avatar receives the flag, both text lines
 * switch to secondaryVariant, and the badge background drops to half alpha. The previews show the
 * typing, plain and labeled states.
 */
package com.syvonix.chat.uicomponents.views.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.syvonix.chat.R
import com.syvonix.chat.ui.theme.ChatTheme
import com.syvonix.chat.uicomponents.screens.UserCircleAvatar

@Composable
fun AttendeeChatView(modifier: Modifier = Modifier, name: String, photo: String, title: String, isTyping: Boolean, failureMode: Boolean = false, mainColor: Color? = null, label: String? = null, onAttendeeDetailsClicked: () -> Unit) {
    val source = MutableInteractionSource()
    // The interaction source is paired with indication = null, so a tap runs the callback without
    // drawing a ripple or highlight.
    Row(modifier = modifier.clickable(interactionSource = source, indication = null) {
        onAttendeeDetailsClicked()
    },horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        UserCircleAvatar(photoUrl = photo, radius = 40.dp, failureMode = failureMode)
        // AttendeeChatDetails and LabelView are RowScope extensions, so they can only be called
        // inside a Row; they need that scope for align.
        AttendeeChatDetails(name = name, title = title, isTyping = isTyping, failureMode = failureMode, mainColor = mainColor, label = label)
    }
}

@Composable
fun RowScope.AttendeeChatDetails(name: String, title: String, isTyping: Boolean, failureMode: Boolean, mainColor: Color?, label: String?) {
    Column(
        modifier = Modifier
            .padding(start = 8.dp)
            .align(Alignment.CenterVertically)
    ) {
        Row(verticalAlignment = Alignment.Top) {
            Text(
                text = name,
                color = if (failureMode) MaterialTheme.colors.secondaryVariant else MaterialTheme.colors.primary,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = MaterialTheme.typography.subtitle1
            )
            LabelView(mainColor, label,failureMode = failureMode)
        }
        // An empty title hides the second line entirely, including the typing text, so an attendee
        // with no title never shows a typing state.
        if (title.isNotEmpty()) {
            Text(
                text = if (isTyping) stringResource(id = R.string.typing) else title,
                modifier = Modifier.padding(top = 0.dp),
                color = if (failureMode) MaterialTheme.colors.secondaryVariant else MaterialTheme.colors.secondary,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = MaterialTheme.typography.body2
            )
        }
    }
}

// Shown only when both a color and a label are given
@Composable
fun RowScope.LabelView(
    mainColor: Color?,
    label: String?,
    failureMode: Boolean
) {
    if (mainColor != null && label!= null)
        // Modifier order matters here: the 7dp start padding comes before clip and background, so
        // the gap stays uncolored, and the inner 4dp/1dp padding sits inside the pill. The Int
        // form of RoundedCornerShape takes a percentage, so the corners round to 29%.
        Box(
            modifier = Modifier
                .align(Alignment.Top)
                .offset(y = (-1).dp)
                .padding(start = 7.dp)
                .clip(RoundedCornerShape(29))
                .background(mainColor.copy(alpha = if (failureMode) 0.5f else 1f))
                .padding(start = 4.dp, top = 1.dp, end = 4.dp, bottom = 1.dp)
        ) {
            // The label uses the theme background color to contrast with the filled badge;
            // failureMode changes only the badge alpha (1f to 0.5f), not the text color.
            Text(
                text = label,
                color = MaterialTheme.colors.background,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = MaterialTheme.typography.body2
            )
        }
}

@Preview
@Composable
fun AttendeeChatTypingViewPreview() {
    ChatTheme {
        // Because isTyping is true, this preview shows the typing string in place of the title,
        // next to a CEO badge.
        AttendeeChatView(name = "Lorem Ipsum", photo = "", title = "Product manager at the huge company", mainColor = MaterialTheme.colors.primary, label = "CEO", onAttendeeDetailsClicked = {}, isTyping = true)
    }
}

@Preview
@Composable
fun AttendeeChatViewPreview() {
    ChatTheme {
        // Without a mainColor or label, LabelView draws nothing and only the name and title
        // appear.
        AttendeeChatView(name = "Lorem Ipsum", photo = "", title = "Product manager at the huge company", isTyping = false, onAttendeeDetailsClicked = {})
    }
}

@Preview
@Composable
fun AttendeeChatWithLabelViewPreview() {
    ChatTheme {
        AttendeeChatView(name = "Lorem Ipsum", photo = "", title = "Product manager at the huge company", isTyping = false, label = "CEO", mainColor = MaterialTheme.colors.primary, onAttendeeDetailsClicked = {})
    }
}
