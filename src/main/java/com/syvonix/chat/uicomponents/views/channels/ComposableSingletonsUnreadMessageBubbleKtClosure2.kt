package com.syvonix.chat.uicomponents.views.channels

import androidx.compose.runtime.Composable

internal val ComposableSingletonsUnreadMessageBubbleKtClosure2: @Composable () -> Unit = {
    UnreadMessageBubble(6)
}
