package com.syvonix.chat.uicomponents.views.channels

import androidx.compose.runtime.Composable

internal val ComposableSingletonsChannelViewKtClosure: @Composable () -> Unit = {
    ChannelView(
        mockChannel,
        false,
        false,
        ComposableSingletonsChannelViewKtClosure1x1,
    )
}
