package com.syvonix.chat.uicomponents.views.reactions

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The bubble of reactions over the whole screen, opened above the message at [positionX]/[positionY]
 * (root coordinates), kept inside the screen and below the toolbar. A tap outside it dismisses it.
 */
@Composable
fun ReactionBubbleContainer(
    show: Boolean,
    positionX: Dp?,
    positionY: Dp?,
    toolbarHeight: Dp,
    onDismiss: () -> Unit,
    onReaction: (String) -> Unit
) {
    val modifier = if (show) {
        Modifier
            .fillMaxSize()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onDismiss
            )
    } else Modifier
    Box(modifier = modifier) {
        ReactionsBubbleAnimations(
            modifier = Modifier.layout { measurable, constraints ->
                val placeable = measurable.measure(constraints.copy(minWidth = 0, minHeight = 0))
                layout(placeable.width, placeable.height) {
                    val x = (positionX ?: 0.dp).roundToPx()
                        .coerceAtMost(constraints.maxWidth - placeable.width)
                        .coerceAtLeast(0)
                    val y = ((positionY ?: 0.dp) - 8.dp).roundToPx() - placeable.height
                    placeable.place(x, y.coerceAtLeast(toolbarHeight.roundToPx()))
                }
            },
            isShowReaction = show,
            onReactionClicked = onReaction
        )
    }
}
