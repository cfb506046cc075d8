package com.syvonix.chat.uicomponents.views.reactions

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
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
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

internal class ReactionsBubbleAnimationsReactionsBubbleAnimationsClosure1x1(
    private val isShowReaction: Boolean,
    private val onReactionClicked: (String) -> Unit,
    // Changed flags of the enclosing composable.
    private val dirty: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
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
        Column(
            modifier = Modifier
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(35.dp),
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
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
                            onClick = remember(onReactionClicked) { { onReactionClicked("\uD83D\uDD25\uFE0F") } },
                        )
                        .padding(
                            start = 8.dp,
                            end = 15.dp,
                            top = 9.dp,
                            bottom = 12.dp,
                        ),
                    style = MaterialTheme.typography.h3,
                )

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
                            onClick = remember(onReactionClicked) { { onReactionClicked("👍") } },
                        )
                        .padding(
                            start = 3.dp,
                            end = 15.dp,
                            top = 9.dp,
                            bottom = 12.dp,
                        ),
                    style = MaterialTheme.typography.h3,
                )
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
                            onClick = remember(onReactionClicked) { { onReactionClicked("👏") } },
                        )
                        .padding(
                            start = 3.dp,
                            end = 15.dp,
                            top = 9.dp,
                            bottom = 12.dp,
                        ),
                    style = MaterialTheme.typography.h3,
                )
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
                            onClick = remember(onReactionClicked) { { onReactionClicked("\u2764\uFE0F") } },
                        )
                        .padding(
                            start = 3.dp,
                            end = 15.dp,
                            top = 9.dp,
                            bottom = 12.dp,
                        ),
                    style = MaterialTheme.typography.h3,
                )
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
                            onClick = remember(onReactionClicked) { { onReactionClicked("😂") } },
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
