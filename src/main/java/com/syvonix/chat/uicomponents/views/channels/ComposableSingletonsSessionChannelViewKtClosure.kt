package com.syvonix.chat.uicomponents.views.channels

import androidx.compose.runtime.Composable

internal val ComposableSingletonsSessionChannelViewKtClosure: @Composable () -> Unit = {
    SessionChannelView(
        mockChannel,
        ComposableSingletonsSessionChannelViewKtClosure1x1,
        onDismiss = ComposableSingletonsSessionChannelViewKtClosure1x2,
    )
}
