package com.syvonix.chat.uicomponents.views.channels

import androidx.compose.runtime.Composable

internal val ComposableSingletonsUnreadMessageBubbleKtClosure: @Composable () -> Unit = {
    UnreadMessageBubble(11)
}
