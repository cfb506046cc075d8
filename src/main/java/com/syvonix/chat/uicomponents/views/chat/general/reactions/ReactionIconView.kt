/*
 * Draws one reaction chip: an icon and its count side by side in a pill with a one-pixel-wide
 * outline. The outline and fill colors come from the focus and own-reaction flags. Taps and long
 * presses go straight to the caller's callbacks, and a preview shows one chip inside the app
 * theme.
 */
package com.syvonix.chat.uicomponents.views.chat.general.reactions

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.syvonix.chat.ui.theme.SessionChatTheme
import com.syvonix.common_resources.colors.grey300
import com.syvonix.common_resources.colors.grey400
import com.syvonix.common_resources.colors.grey500

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ReactionIconView(
    modifier: Modifier = Modifier,
    icon: String,
    numberOfReaction: Int,
    isReactByMe: Boolean,
    isFocus: Boolean = false,
    onClick: () -> Unit,
    onLongClick: () -> Unit
) {

    // Focus takes priority over isReactByMe. For example, isFocus=false and isReactByMe=true give
    // grey500, so an unfocused chip shows the user's own reaction only through its border. A
    // focused chip gets a grey400 border that matches its fill.
    val iconColor = if (isFocus) grey400 else {
        if (isReactByMe) grey500 else grey300
    }
    // The fill ignores isReactByMe and changes only with focus.
    val backgroundColor = if (isFocus) grey400 else grey300
    val shape = CircleShape
    // The 8dp end padding comes before clip and border, so it leaves a gap after the chip outside
    // its outline rather than inside it.
    val shapeModifier = modifier
        .padding(start = 0.dp, top = 0.dp, end = 8.dp, bottom = 0.dp).clip(
            shape
        ).border(1.dp, brush = SolidColor(iconColor), shape = shape)

    // The click handler sits before the background and inner padding, so the whole pill reacts to
    // touch. The interaction source is remembered, so it survives recomposition.
    Row(
        modifier = shapeModifier
            .combinedClickable(
                onClick = onClick,
                onLongClick = onLongClick,
                indication = ripple(bounded = false),
                interactionSource = remember { MutableInteractionSource() }
            )
            .background(color = backgroundColor)
            .padding(start = 12.dp, top = 3.dp, end = 12.dp, bottom = 4.dp),

        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = icon,
            color = MaterialTheme.colors.secondary,
            style = MaterialTheme.typography.body2,
            modifier = Modifier.align(Alignment.CenterVertically)

        )
        // The count is shown as the plain Int, with no formatting, 3dp after the icon.
        Text(

            text = numberOfReaction.toString(),
            color = MaterialTheme.colors.secondary,
            style = MaterialTheme.typography.body2,
            modifier = Modifier
                .padding(start = 3.dp)
                .align(Alignment.CenterVertically)
        )
    }

}

@Preview
@Composable
fun ReactionIconViewPreview() {
    SessionChatTheme {
        // The preview uses the unfocused, own-reaction case, which shows the grey500 border.
        ReactionIconView(
            icon = "\uD83E\uDDE1️",
            modifier = Modifier,
            isFocus = false,
            numberOfReaction = 2,
            isReactByMe = true,
            onClick = {},
            onLongClick = {}
        )
    }
}
