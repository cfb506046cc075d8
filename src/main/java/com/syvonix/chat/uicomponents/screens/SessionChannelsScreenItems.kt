/*
 * Supplies a lazy-list item that draws the session loading skeleton without any wrapper or sizing.
 */
package com.syvonix.chat.uicomponents.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object SessionChannelsScreenItems {
    /**
     * Without a fillParentMaxSize Box, the skeleton takes its own size rather than the parent's.
     */
    internal val loadingSkeletonItem: @Composable LazyItemScope.() -> Unit =
        { SessionChatLoadingSkeleton() }
}
