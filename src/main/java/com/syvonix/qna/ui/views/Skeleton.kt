/*
 * Draws a pulsing placeholder for a question. QuestionSkeletonAnimation runs one infinite color
 * transition and passes the current color to its content lambda, so every shape inside pulses in
 * step. QuestionSkeleton takes that color and lays out an avatar circle, two header bars sized
 * from the screen width, four body bars and a divider line. SkeletonCircleItem and
 * SkeletonColumnItem are the shapes: each clips a colored Spacer to a circle or a rounded bar.
 */
package com.syvonix.qna.ui.views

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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.syvonix.qna.theme.mainPadding

@Composable
fun QuestionSkeletonAnimation(content: @Composable (color: Color) -> Unit) {
    val transition = rememberInfiniteTransition()
    // The color moves linearly from onPrimary to onSurface over 1000 ms. Reverse then plays it
    // back, so one full pulse takes 2000 ms and there is no jump at the end of a cycle.
    val colorAnimation by transition.animateColor(
        initialValue = MaterialTheme.colors.onPrimary,
        targetValue = MaterialTheme.colors.onSurface,
        animationSpec = infiniteRepeatable(
            tween(1000, easing = LinearEasing),
            RepeatMode.Reverse
        )
    )
    // Only horizontal padding is applied, and top and bottom stay zero. The vertical scroll lets
    // content taller than the screen, such as several stacked skeletons, still lay out.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(
                start = mainPadding,
                top = 0.dp,
                end = mainPadding,
                bottom = 0.dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The animated value is read here, so the content recomposes with each new color and all
        // children share the same shade.
        content(colorAnimation)
    }
}

@Composable
fun QuestionSkeleton(colorAnimation: Color) {
    // The display width in pixels is remembered across recompositions. It is the whole display
    // width, not the width of the parent layout.
    val width = remember { Resources.getSystem().displayMetrics.widthPixels }
    // The pixel width is converted with the current density. For example, 1080 px at density 2.75
    // gives about 392.7 dp, so the header bars below come to about 98 dp and 196 dp.
    val widthDp = with(LocalDensity.current) { width.toDp() }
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
            SkeletonCircleItem(color = colorAnimation)
            Column(
                modifier = Modifier
                    .padding(start = 8.dp)
                    .align(Alignment.CenterVertically),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                SkeletonColumnItem(
                    modifier = Modifier.width(widthDp / 4).padding(bottom = 8.dp),
                    color = colorAnimation
                )
                SkeletonColumnItem(
                    modifier = Modifier.width(widthDp / 2),
                    color = colorAnimation
                )
            }
        }
        // Three full-width bars stand for lines of body text. The last one has a larger bottom gap
        // before the short bar.
        SkeletonColumnItem(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 11.dp),
            color = colorAnimation
        )
        SkeletonColumnItem(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 11.dp),
            color = colorAnimation
        )
        SkeletonColumnItem(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp),
            color = colorAnimation
        )
        SkeletonColumnItem(
            modifier = Modifier.
            width(widthDp / 4).
            padding(bottom = 16.dp),
            color = colorAnimation
        )
        // A 1 dp line in onSurface separates this skeleton from the next one in the list.
        Spacer(Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(MaterialTheme.colors.onSurface))
    }

}

@Composable
fun SkeletonCircleItem(
    modifier: Modifier = Modifier,
    radius: Dp = 40.dp,
    color: Color
) {
    // The Surface clips the square Spacer into a circle. Radius is used as the side length, so 40
    // dp gives a circle 40 dp across.
    Surface(
        shape = CircleShape,
        modifier = modifier,
        elevation = 0.dp,
    ) {
        Spacer(
            modifier = Modifier
                .width(radius)
                .height(radius)
                .background(color)
        )
    }
}

@Composable
fun SkeletonColumnItem(
    modifier: Modifier = Modifier,
    color: Color
) {
    // The Spacer sets only the 10 dp height, so the caller's modifier must set the width. The 20
    // dp corners are larger than half that height, which rounds the bar ends fully.
    Surface(
        shape = RoundedCornerShape(20.dp),
        modifier = modifier,
        elevation = 0.dp,
    ) {
        Spacer(
            modifier = Modifier
                .height(10.dp)
                .background(color)
        )
    }
}
