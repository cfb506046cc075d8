package com.syvonix.chat.uicomponents.views.channels

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal val ComposableSingletonsSessionThreadMessageViewsKtClosure: @Composable () -> Unit = {
    SessionThreadMessageView(
        mockSessionMessageUiState,
        false,
        Color.Green,
        isReplyThreadEnable = false,
        onEdit = ComposableSingletonsSessionThreadMessageViewsKtClosure1x1,
        content = ComposableSingletonsSessionThreadMessageViewsKtClosure1x2,
        onSelect = ComposableSingletonsSessionThreadMessageViewsKtClosure1x3,
        onDismiss = ComposableSingletonsSessionThreadMessageViewsKtClosure1x4,
    )
}
