package com.syvonix.chat.uicomponents.views.reactions

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.syvonix.chat.ui.theme.SessionChatTheme

@Composable
fun ReactionsBubbleAnimations(
    modifier: Modifier,
    isShowReaction: Boolean,
    onReactionClicked: (String) -> Unit,
) {
    val shadowState: MutableState<Dp> = remember { mutableStateOf(0.dp) }
    var shadow: Dp by shadowState
    if (!isShowReaction) {
        shadow = 0.dp
    }
    SessionChatTheme {
        val scale by animateFloatAsState(
            targetValue = if (isShowReaction) 1f else 0f,
            animationSpec = tween(
                durationMillis = 150,
                easing = LinearOutSlowInEasing
            ), finishedListener = remember(shadowState) {
                ReactionsBubbleAnimationsReactionsBubbleAnimationsScaleEffectClosure1x2x1(shadowState)
            }
        )
        Surface(
            modifier = modifier
                .shadow(shadow, RoundedCornerShape(35.dp))
                .graphicsLayer(
                    scaleX = scale,
                    scaleY = scale,
                    transformOrigin = bottomLeading(),
                ),
            color = Color.Transparent,
            content = ReactionsBubbleAnimationsReactionsBubbleAnimationsClosure1x1(
                isShowReaction,
                onReactionClicked,
            ),
        )
    }

}

@Composable
fun bottom() = TransformOrigin(0.5f, 1f)

@Composable
fun bottomTrailing() = TransformOrigin(1f, 1f)

@Composable
fun bottomLeading() = TransformOrigin(0.5f, 1f)

@Composable
fun topTrailing() = TransformOrigin(1f, 0f)

@Preview(showBackground = true)
@Composable
fun SessionMessageViewPreview() {
    SessionChatTheme {
        reactionsBubble(
            modifier =  Modifier, isShowReaction = true
        ) {}
    }
}
