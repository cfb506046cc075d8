package com.syvonix.chat.uicomponents.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * Item bodies are kept as single lambda values so each use shares the same instance.
 * fillParentMaxSize makes the skeleton and the not-ready spinner fill the list's viewport.
 */
internal object ChatScreenItems {
    // Full-size skeleton while the first page of messages loads
    internal val loadingSkeletonItem: @Composable LazyItemScope.() -> Unit = {
        Box(modifier = Modifier.fillParentMaxSize(), contentAlignment = Alignment.TopCenter) {
            SessionChatLoadingSkeleton()
        }
    }

    // Progress item while an older page loads
    internal val loadingMoreItem: @Composable LazyItemScope.() -> Unit = {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            CircularProgressBar()
        }
    }

    // Full-size progress while the chat is not ready yet
    internal val notReadyProgressItem: @Composable LazyItemScope.() -> Unit = {
        Box(modifier = Modifier.fillParentMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressBar()
        }
    }

}
