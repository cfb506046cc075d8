/*
 * Draws grey placeholder shapes that pulse while real chat, channel and attendee content loads.
 * SkeletonColorAnimation owns the only infinite transition and passes its current color into its
 * content lambda, so every skeleton inside one wrapper pulses in step. The skeleton layouts keep
 * no animation state; they take that color as a parameter and build rows and columns from two
 * primitives, a circle and a rounded bar. Bar widths are fractions of the device's full display
 * width in dp. Each preview wraps one skeleton in ChannelsTheme and SkeletonColorAnimation, the
 * order real callers follow.
 */
package com.syvonix.chat.uicomponents.views.skeletons

import android.content.res.Resources
import androidx.compose.animation.animateColor
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.syvonix.chat.ui.theme.ChannelsTheme
import com.syvonix.chat.ui.theme.mainPadding
import com.syvonix.common_resources.colors.grey300
import com.syvonix.common_resources.colors.grey400

/**
 * Wraps skeleton content in a horizontally padded, top-start Column and hands it the animated
 * color. Put several skeletons in one lambda so they share a single pulse instead of each running
 * its own transition.
 */
@Composable
fun SkeletonColorAnimation(content: @Composable (Color) -> Unit) {
    val infiniteTransition = rememberInfiniteTransition()
    // The linear 1000 ms tween with Reverse goes grey300 to grey400 in one second and back in the
    // next, a two-second cycle with no jump at the turn. The delegate reads the animated State, so
    // content gets a new color each frame.
    val color by infiniteTransition.animateColor(
        initialValue = grey300,
        targetValue = grey400,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        )
    )
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = mainPadding, end = mainPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Skeletons passed here stack vertically because this Column lays them out top-down.
        content(color)
    }
}

/**
 * Shows one channel row: a 60dp circle beside two text bars, then a 1dp divider.
 */
@Composable
fun ChannelSkeleton(colorAnimation: Color) {
    // Reads the system display width in pixels, not the width this composable is given. remember
    // keeps the first value for as long as this call stays in composition.
    val width = remember { Resources.getSystem().displayMetrics.widthPixels }
    // Converts pixels to dp by dividing by density. For example, 1080 px at density 2.75 is about
    // 392.7dp, so the bars below are about 98.2dp (a quarter) and 196.4dp (a half).
    val widthDp = LocalDensity.current.run { width.toDp() }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp, bottom = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            SkeletonCircleItem(
                color = colorAnimation
            )
            // The 3dp top offset moves the text bars slightly below the circle's top edge.
            Column(
                modifier = Modifier
                    .padding(start = 12.dp, top = 3.dp)
                    .align(Alignment.Top),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Padding comes after width in the chain, so the 4dp sits inside the Surface's
                // bounds below the bar. It separates the two bars and does not widen the first
                // one.
                SkeletonColumnItem(
                    modifier = Modifier
                        .width(widthDp / 4)
                        .padding(bottom = 4.dp),
                    color = colorAnimation,
                    height = 16.dp
                )
                SkeletonColumnItem(
                    modifier = Modifier.width(widthDp / 2),
                    color = colorAnimation,
                    height = 12.dp
                )
            }
        }

        // The divider uses the fixed grey300, not the animated color, so it stays still while the
        // shapes pulse.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(color = grey300)
        )
    }
}

/**
 * Same layout as ChannelSkeleton, except the text bars are centred vertically against the circle
 * instead of pinned to its top.
 */
@Composable
fun AttendeeSkeleton(colorAnimation: Color) {
    val width = remember { Resources.getSystem().displayMetrics.widthPixels }
    val widthDp = LocalDensity.current.run { width.toDp() }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp, bottom = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            SkeletonCircleItem(
                color = colorAnimation
            )
            // CenterVertically replaces ChannelSkeleton's Top alignment plus 3dp offset.
            Column(
                modifier = Modifier
                    .padding(start = 12.dp)
                    .align(Alignment.CenterVertically),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                SkeletonColumnItem(
                    modifier = Modifier
                        .width(widthDp / 4)
                        .padding(bottom = 4.dp),
                    color = colorAnimation,
                    height = 16.dp
                )
                SkeletonColumnItem(
                    modifier = Modifier.width(widthDp / 2),
                    color = colorAnimation,
                    height = 12.dp
                )
            }
        }

        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(color = grey300)
        )
    }
}

/**
 * Builds a message placeholder in three parts. First a header with a 41dp avatar and two name
 * bars, then two text-line bars, then a footer. In the footer a bar sits on the left, and a small
 * circle and a short bar are pushed to the right.
 */
@Composable
fun SessionChatMessageSkeleton(colorAnimation: Color) {
    val width = remember { Resources.getSystem().displayMetrics.widthPixels }
    val widthDp = LocalDensity.current.run { width.toDp() }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            SkeletonCircleItem(
                radius = 41.dp,
                color = colorAnimation
            )
            Column(
                modifier = Modifier
                    .padding(start = 6.dp, top = 2.dp)
                    .align(Alignment.Top),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                SkeletonColumnItem(
                    modifier = Modifier
                        .width(widthDp / 3)
                        .padding(bottom = 7.dp),
                    color = colorAnimation,
                    height = 14.dp
                )
                // The float divisor gives a width between the halves and thirds used elsewhere.
                // With 392.7dp it is about 170.7dp.
                SkeletonColumnItem(
                    modifier = Modifier.width(widthDp / 2.3f),
                    color = colorAnimation,
                    height = 14.dp
                )
            }
        }
        // Stands for the first of two message text lines. Both bars are 11dp tall and span the
        // whole display width, with 6dp between them.
        SkeletonColumnItem(
            modifier = Modifier
                .padding(top = 11.dp)
                .width(widthDp),
            color = colorAnimation,
            height = 11.dp
        )
        SkeletonColumnItem(
            modifier = Modifier
                .padding(top = 6.dp)
                .width(widthDp),
            color = colorAnimation,
            height = 11.dp
        )
        // The Row has no fillMaxWidth, but the weighted Spacer below takes all space left within
        // the parent's bounded width. That pushes the circle and last bar to the right end.
        Row(
            modifier = Modifier
                .padding(top = 19.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            SkeletonColumnItem(
                modifier = Modifier.width(widthDp / 2.5f),
                color = colorAnimation,
                height = 14.dp
            )
            Spacer(
                modifier = Modifier
                    .weight(1f)
            )
            // The 5dp end padding leaves a gap between this 14dp circle and the short bar after
            // it.
            SkeletonCircleItem(
                modifier = Modifier.padding(end = 5.dp),
                radius = 14.dp,
                color = colorAnimation
            )
            SkeletonColumnItem(
                modifier = Modifier.width(widthDp / 7f),
                color = colorAnimation,
                height = 14.dp
            )
        }
    }
}

/**
 * Emits a full message placeholder, then a reply section: a short bar and two indented replies.
 * The two are emitted as siblings, not wrapped together, so the caller's layout decides how they
 * stack. Inside SkeletonColorAnimation they stack vertically.
 */
@Composable
fun SessionChatThreadSkeleton(colorAnimation: Color) {
    val width = remember { Resources.getSystem().displayMetrics.widthPixels }
    val widthDp = LocalDensity.current.run { width.toDp() }

    SessionChatMessageSkeleton(colorAnimation = colorAnimation)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Bar a fifth of the display width, shown above the replies (about 78.5dp at 392.7dp).
        SkeletonColumnItem(
            modifier = Modifier
                .padding(bottom = 7.dp)
                .width(widthDp / 5),
            color = colorAnimation,
            height = 14.dp
        )

        // Each reply adds its own 20dp start indent, so both replies sit inset from the parent
        // message.
        SessionChatReplyMessageSkeleton(colorAnimation = colorAnimation)
        SessionChatReplyMessageSkeleton(colorAnimation = colorAnimation)
    }
}

/**
 * Same structure as SessionChatMessageSkeleton, indented 20dp at the start. The header bars use
 * divisors 3.3 and 2.6, so they come out a little narrower.
 */
@Composable
fun SessionChatReplyMessageSkeleton(colorAnimation: Color) {
    val width = remember { Resources.getSystem().displayMetrics.widthPixels }
    val widthDp = LocalDensity.current.run { width.toDp() }

    // The start padding makes the indent that marks this as a reply. Vertical padding matches the
    // message skeleton.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp,top = 16.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            SkeletonCircleItem(
                radius = 41.dp,
                color = colorAnimation
            )
            Column(
                modifier = Modifier
                    .padding(start = 6.dp, top = 2.dp)
                    .align(Alignment.Top),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                SkeletonColumnItem(
                    modifier = Modifier
                        .width(widthDp / 3.3f)
                        .padding(bottom = 7.dp),
                    color = colorAnimation,
                    height = 14.dp
                )
                SkeletonColumnItem(
                    modifier = Modifier.width(widthDp / 2.6f),
                    color = colorAnimation,
                    height = 14.dp
                )
            }
        }
        SkeletonColumnItem(
            modifier = Modifier
                .padding(top = 11.dp)
                .width(widthDp),
            color = colorAnimation,
            height = 11.dp
        )
        SkeletonColumnItem(
            modifier = Modifier
                .padding(top = 6.dp)
                .width(widthDp),
            color = colorAnimation,
            height = 11.dp
        )
        Row(
            modifier = Modifier
                .padding(top = 19.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            SkeletonColumnItem(
                modifier = Modifier.width(widthDp / 2.5f),
                color = colorAnimation,
                height = 14.dp
            )
            Spacer(
                modifier = Modifier
                    .weight(1f)
            )
            SkeletonCircleItem(
                modifier = Modifier.padding(end = 5.dp),
                radius = 14.dp,
                color = colorAnimation
            )
            SkeletonColumnItem(
                modifier = Modifier.width(widthDp / 7f),
                color = colorAnimation,
                height = 14.dp
            )
        }
    }
}

/**
 * The radius value sets both width and height of a square Spacer, so the circle is radius dp
 * across. The default of 60dp gives a 60dp circle. CircleShape on the Surface clips the square's
 * background to a circle.
 */
@Composable
fun SkeletonCircleItem(
    modifier: Modifier = Modifier,
    radius: Dp = 60.dp,
    color: Color
) {
    Surface(
        modifier = modifier,
        shape = CircleShape
    ) {
        Spacer(
            modifier = Modifier
                .width(radius)
                .height(radius)
                .background(color = color)
        )
    }
}

/**
 * Draws a rounded bar of the given height and color. The Spacer sets only a height; its length
 * comes from the width in modifier, and every call in this file supplies one.
 */
@Composable
fun SkeletonColumnItem(
    modifier: Modifier = Modifier,
    color: Color,
    height: Dp
) {
    // A 20dp corner radius is more than half of every bar height used here (at most 16dp). Compose
    // scales oversized corners down, so the bar ends render fully rounded.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(20.dp)
    ) {
        Spacer(
            modifier = Modifier
                .height(height = height)
                .background(color = color)
        )
    }
}

/**
 * Each preview nests a skeleton in SkeletonColorAnimation under ChannelsTheme, so the pulse and
 * the horizontal padding match how callers use these composables.
 */
@Preview
@Composable
fun ChannelSkeletonPreview() {
    ChannelsTheme {
        SkeletonColorAnimation {
            ChannelSkeleton(it)
        }
    }
}

@Preview
@Composable
fun AttendeeSkeletonPreview() {
    ChannelsTheme {
        SkeletonColorAnimation {
            AttendeeSkeleton(it)
        }
    }
}

@Preview
@Composable
fun SessionChatMessageSkeletonPreview() {
    ChannelsTheme {
        SkeletonColorAnimation {
            SessionChatMessageSkeleton(it)
        }
    }
}

@Preview
@Composable
fun SessionChatReplyMessageSkeletonPreview() {
    ChannelsTheme {
        SkeletonColorAnimation {
            SessionChatReplyMessageSkeleton(it)
        }
    }
}

/**
 * Previews the thread skeleton, which produces the tallest output here: one message, a label bar
 * and two replies.
 */
@Preview
@Composable
fun SessionChatThreadSkeletonPreview() {
    ChannelsTheme {
        SkeletonColorAnimation {
            SessionChatThreadSkeleton(it)
        }
    }
}
