/*
 * Draws a pill-shaped reaction picker that grows out of its bottom-left corner when shown and
 * shrinks back when hidden, with five emoji buttons that each report a fixed string key. The
 * single isShowReaction flag drives every animation: one 150 ms tween scales the whole bubble, and
 * five springs scale the emojis one by one. A drop shadow is held in local state and is only
 * switched on after the bubble's grow animation finishes. The small TransformOrigin helpers at the
 * end give the pivot points that the graphicsLayer calls use.
 */
package com.syvonix.chat.uicomponents.views.reactions

import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.syvonix.chat.ui.theme.SessionChatTheme

/**
 * Stays composed whether shown or hidden, and hiding only animates the scales to 0; a tap on an
 * emoji calls onReactionClicked with "fire", "like", "clap", "love" or "haha".
 */
@Composable
fun ReactionsBubbleAnimations(
    modifier: Modifier,
    isShowReaction: Boolean,
    onReactionClicked: (String) -> Unit,
) {
    // Kept across recompositions and starts at 0.dp, so there is no shadow until a grow animation
    // has completed.
    var shadow: Dp by remember { mutableStateOf(0.dp) }
    // The shadow drops at once when hiding starts; left at 8.dp, it would stay on screen while the
    // bubble shrinks.
    if (!isShowReaction) {
        shadow = 0.dp
    }
    SessionChatTheme {
        // Going from false to true moves the scale from 0 to 1 over 150 ms, fast at first and
        // slowing at the end; if the flag flips mid-animation, the tween restarts from the current
        // value, not from 0 or 1.
        val scale by animateFloatAsState(
            targetValue = if (isShowReaction) 1f else 0f,
            animationSpec = tween(
                durationMillis = 150,
                easing = LinearOutSlowInEasing
            ), finishedListener = {
                // The shadow shows once the bubble has grown to its full size
                if (isShowReaction) shadow = 8.dp
            }
        )
        // The shadow comes before graphicsLayer in the chain, so the scale does not shrink it; it
        // always takes the full layout size, which is why it stays off while the bubble is small.
        Surface(
            modifier = modifier
                .shadow(shadow, RoundedCornerShape(35.dp))
                .graphicsLayer(
                    scaleX = scale,
                    scaleY = scale,
                    transformOrigin = bottomLeading(),
                ),
            color = Color.Transparent,
        ) {
            // Stiffness falls from 550 to 200 and damping rises from 0.52 to 0.68 across the five
            // springs, so the leftmost emoji settles first and the rest follow in a left-to-right
            // wave. Each damping ratio is below 1, so each emoji briefly grows past full size
            // before settling, and the fire one overshoots the most.
            val emojiFire = animateFloatAsState(
                targetValue = if (isShowReaction) 1f else 0f,
                spring(
                    dampingRatio = 0.52f,
                    stiffness = 550f
                )
            )
            val emojiLike = animateFloatAsState(
                targetValue = if (isShowReaction) 1f else 0f,
                spring(
                    dampingRatio = 0.56f,
                    stiffness = 450f
                )
            )
            val emojiClap = animateFloatAsState(
                targetValue = if (isShowReaction) 1f else 0f,
                spring(
                    dampingRatio = 0.6f,
                    stiffness = 350f
                )
            )
            val emojiHeart = animateFloatAsState(
                targetValue = if (isShowReaction) 1f else 0f,
                spring(
                    dampingRatio = 0.64f,
                    stiffness = 250f
                )
            )
            val emojiLaugh = animateFloatAsState(
                targetValue = if (isShowReaction) 1f else 0f,
                spring(
                    dampingRatio = 0.68f,
                    stiffness = 200f
                )
            )
            // The white fill uses the same 35.dp rounded shape as the shadow, so the two outlines
            // match once the shadow appears.
            Column(
                modifier = Modifier
                    .background(
                        color = Color.White,
                        shape = RoundedCornerShape(35.dp),
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // This no-op clickable with no indication takes taps that land on the row's 6.dp
                // side padding or between emojis, so they trigger nothing and show no ripple.
                Row(
                    modifier = Modifier
                        .clickable(
                            interactionSource = MutableInteractionSource(),
                            indication = null,
                            onClick = {}
                        )
                        .padding(
                            start = 6.dp,
                            end = 6.dp,
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The graphicsLayer comes before the padding, so each emoji scales together
                    // with its padded box around the box's bottom centre. The first emoji has 8.dp
                    // of start padding and the others 3.dp, and each one except the last has 15.dp
                    // of end padding.
                    Text(
                        text = "\uD83D\uDD25\uFE0F",
                        modifier = Modifier
                            .background(
                                color = Color.Transparent,
                                shape = CircleShape
                            )
                            .graphicsLayer(
                                scaleX = emojiFire.value,
                                scaleY = emojiFire.value,
                                transformOrigin = bottom(),
                            )
                            .clickable(
                                interactionSource = MutableInteractionSource(),
                                indication = null,
                                onClick = remember(onReactionClicked) { { onReactionClicked("fire") } },
                            )
                            .padding(
                                start = 8.dp,
                                end = 15.dp,
                                top = 9.dp,
                                bottom = 12.dp,
                            ),
                        style = MaterialTheme.typography.h3,
                    )

                    // Same layout as the fire entry, but it uses the emojiLike spring and sends
                    // "like".
                    Text(
                        text = "👍",
                        modifier = Modifier
                            .background(
                                color = Color.Transparent,
                                shape = CircleShape
                            )
                            .graphicsLayer(
                                scaleX = emojiLike.value,
                                scaleY = emojiLike.value,
                                transformOrigin = bottom(),
                            )
                            .clickable(
                                interactionSource = MutableInteractionSource(),
                                indication = null,
                                onClick = remember(onReactionClicked) { { onReactionClicked("like") } },
                            )
                            .padding(
                                start = 3.dp,
                                end = 15.dp,
                                top = 9.dp,
                                bottom = 12.dp,
                            ),
                        style = MaterialTheme.typography.h3,
                    )
                    // Uses the slower emojiClap spring, so it reaches full size after the first
                    // two emojis.
                    Text(
                        text = "👏",
                        modifier = Modifier
                            .background(
                                color = Color.Transparent,
                                shape = CircleShape
                            )
                            .graphicsLayer(
                                scaleX = emojiClap.value,
                                scaleY = emojiClap.value,
                                transformOrigin = bottom(),
                            )
                            .clickable(
                                interactionSource = MutableInteractionSource(),
                                indication = null,
                                onClick = remember(onReactionClicked) { { onReactionClicked("clap") } },
                            )
                            .padding(
                                start = 3.dp,
                                end = 15.dp,
                                top = 9.dp,
                                bottom = 12.dp,
                            ),
                        style = MaterialTheme.typography.h3,
                    )
                    // Sends "love", and its scale comes from the emojiHeart spring, which has
                    // stiffness 250.
                    Text(
                        text = "\u2764\uFE0F",
                        modifier = Modifier
                            .background(
                                color = Color.Transparent,
                                shape = CircleShape
                            )
                            .graphicsLayer(
                                scaleX = emojiHeart.value,
                                scaleY = emojiHeart.value,
                                transformOrigin = bottom(),
                            )
                            .clickable(
                                interactionSource = MutableInteractionSource(),
                                indication = null,
                                onClick = remember(onReactionClicked) { { onReactionClicked("love") } },
                            )
                            .padding(
                                start = 3.dp,
                                end = 15.dp,
                                top = 9.dp,
                                bottom = 12.dp,
                            ),
                        style = MaterialTheme.typography.h3,
                    )
                    // As the last emoji, its end padding is 8.dp instead of 15.dp, matching the
                    // first emoji's 8.dp start so the row's edges look even.
                    Text(
                        text = "😂",
                        modifier = Modifier
                            .background(
                                color = Color.Transparent,
                                shape = CircleShape
                            )
                            .graphicsLayer(
                                scaleX = emojiLaugh.value,
                                scaleY = emojiLaugh.value,
                                transformOrigin = bottom(),
                            )
                            .clickable(
                                interactionSource = MutableInteractionSource(),
                                indication = null,
                                onClick = remember(onReactionClicked) { { onReactionClicked("haha") } },
                            )
                            .padding(
                                start = 3.dp,
                                end = 8.dp,
                                top = 9.dp,
                                bottom = 12.dp,
                            ),
                        style = MaterialTheme.typography.h3,
                    )
                }
            }
        }
    }

}

/**
 * TransformOrigin takes fractions of the layer's width and height, so (0.5, 1) is the middle of
 * the bottom edge: the emojis grow upward from their base.
 */
@Composable
fun bottom() = TransformOrigin(0.5f, 1f)

/**
 * The bottom-right corner: x is the full width and y is the full height.
 */
@Composable
fun bottomTrailing() = TransformOrigin(1f, 1f)

/**
 * The bubble's pivot. These fractions are absolute, so the pivot stays at the left edge even in
 * right-to-left layouts.
 */
@Composable
fun bottomLeading() = TransformOrigin(0f, 1f)

/**
 * The top-right corner: x is the full width and y is 0.
 */
@Composable
fun topTrailing() = TransformOrigin(1f, 0f)

/**
 * The animated values start at their first target, so with isShowReaction true the preview shows
 * the bubble and emojis at full size, with no grow animation.
 */
@Preview(showBackground = true)
@Composable
fun ReactionsBubbleAnimationsPreview() {
    SessionChatTheme {
        // An empty trailing lambda is passed as onReactionClicked, so taps in the preview do
        // nothing.
        ReactionsBubbleAnimations(
            modifier =  Modifier, isShowReaction = true
        ) {}
    }
}
