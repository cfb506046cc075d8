package com.syvonix.chat.uicomponents.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.syvonix.chat.uicomponents.views.skeletons.SessionChatThreadSkeleton
import com.syvonix.chat.uicomponents.views.skeletons.SkeletonColorAnimation

/**
 * These item lambdas are vals of an object, so every caller gets the same instance across
 * recompositions.
 */
object SessionChatThreadScreenItems {

    /**
     * Skeleton of the thread screen drawn with the animated skeleton color.
     */
    internal val threadSkeleton: @Composable (Color) -> Unit = { color ->
        SessionChatThreadSkeleton(color)
    }

    /**
     * List item filling the parent with the animated thread skeleton.
     */
    internal val loadingSkeletonItem: @Composable LazyItemScope.() -> Unit = {
        Box(
            contentAlignment = Alignment.TopCenter,
            modifier = Modifier.fillParentMaxSize()
        ) {
            // SkeletonColorAnimation supplies the color, and threadSkeleton only paints with it.
            SkeletonColorAnimation(threadSkeleton)
        }
    }

    /**
     * List item showing a centered progress indicator.
     */
    internal val loadingMoreItem: @Composable LazyItemScope.() -> Unit = {
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier.fillMaxWidth()
        ) { CircularProgressBar() }
    }
}
