/*
 * Provides ready-made lazy-list item lambdas for the session chat screen: a loading skeleton, a
 * welcome bubble and a progress row, plus a block of four message skeletons drawn in a given
 * color. The item lambdas run in LazyItemScope, so fillParentMaxSize sizes them to the list's
 * viewport.
 */
package com.syvonix.chat.uicomponents.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.syvonix.chat.R
import com.syvonix.chat.uicomponents.views.chat.WelcomeChatBubbleView
import com.syvonix.chat.uicomponents.views.skeletons.SessionChatMessageSkeleton

object SessionChatScreenItems {

    /**
     * Fills the whole viewport and pins the skeleton to the top.
     */
    internal val loadingSkeletonItem: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier.fillParentMaxSize(),
            contentAlignment = Alignment.TopCenter
        ) {
            SessionChatLoadingSkeleton()
        }
    }

    /**
     * Padding follows the full-viewport size, so it insets the bubble inside the viewport.
     */
    internal val welcomeBubbleItem: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier.fillParentMaxSize()
                .padding(45.dp), contentAlignment = Alignment.TopStart
        ) {
            WelcomeChatBubbleView(
                stringResource(id = R.string.welcome_chat_hi_message),
                stringResource(id = R.string.welcome_session_chat)
            )
        }
    }

    /**
     * Sized to the list width and the indicator's height, so it sits beside other rows.
     */
    internal val loadingMoreItem: @Composable LazyItemScope.() -> Unit = {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            CircularProgressBar()
        }
    }

    /**
     * One color value, such as an animated one, tints all four skeletons at once.
     */
    internal val messageSkeletons: @Composable (Color) -> Unit = { color ->
        SessionChatMessageSkeleton(color)
        SessionChatMessageSkeleton(color)
        SessionChatMessageSkeleton(color)
        SessionChatMessageSkeleton(color)
    }
}
