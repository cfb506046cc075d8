package com.syvonix.chat.uicomponents.views.channels

import androidx.compose.runtime.Composable

internal val ComposableSingletonsChannelViewKtClosure2: @Composable () -> Unit = {
    ChannelView(
        mockChannel,
        true,
        false,
        ComposableSingletonsChannelViewKtClosure2x1,
    )
}
