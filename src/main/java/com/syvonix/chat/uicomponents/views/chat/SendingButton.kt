/*
 * Draws a circular send button whose fill colour and press feedback depend on whether it is
 * enabled, plus two previews that show each state inside the app theme. Size, circle clip and
 * background are chained onto the caller's modifier before clickable is added, so the ripple is
 * drawn within the circle. Clicks always reach the click lambda, which forwards to onClick only
 * when enabled.
 */
package com.syvonix.chat.uicomponents.views.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.syvonix.chat.R
import com.syvonix.chat.ui.theme.ChatTheme
import com.syvonix.common_resources.colors.grey400

@Composable
fun SendingButton(
    modifier: Modifier = Modifier,
    radius: Dp = 44.dp,
    isEnabled: Boolean,
    mainColor: Color,
    onClick: () -> Unit,
) {
    // When disabled, mainColor is ignored and the fill is always grey400.
    val backgroundColor = if (isEnabled) mainColor else grey400
    // radius sets both width and height, so the default gives a 44 by 44 dp box that CircleShape
    // turns into a circle.
    val backgroundModifier = modifier
        .width(radius)
        .height(radius)
        .clip(CircleShape)
        .background(backgroundColor)

    // A null indication means pressing a disabled button shows no ripple.
    val rippleIndication = if (isEnabled) {
        ripple(
            bounded = true
        )
    } else null

    // Remembered so the same interaction source survives recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    // The button stays clickable when disabled; the click is just ignored.
    val clickAction = remember(isEnabled, onClick) {
        {
            // Keying remember on isEnabled and onClick rebuilds this lambda whenever either
            // changes, so it never checks a stale flag.
            if (isEnabled) onClick()
        }
    }

    val clickableModifier = backgroundModifier
        .clickable(
            interactionSource = interactionSource,
            indication = rippleIndication,
            onClick = clickAction
        )

    Box(
        modifier = clickableModifier,
        contentAlignment = Alignment.Center
    ) {
        // The icon has no content description and is shifted 1 dp left and 1 dp down from centre.
        Icon(
            painter = painterResource(id = R.drawable.ic_send_button),
            contentDescription = null,
            tint = Color.White,
            modifier = Modifier
                .offset(x = (-1).dp, y = 1.dp),
        )
    }
}

@Preview
@Composable
fun SendingButtonEnabledPreview() {
    ChatTheme {
        SendingButton(
            isEnabled = true,
            mainColor = Color.Black,
            onClick = {}
        )
    }
}

/**
 * Shows the grey, ripple-free state; the black mainColor is not used here.
 */
@Preview
@Composable
fun SendingButtonDisabledPreview() {
    ChatTheme {
        SendingButton(
            isEnabled = false,
            mainColor = Color.Black,
            onClick = {}
        )
    }
}
