package com.syvonix.chat.uicomponents.views.channels

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable

internal val ComposableSingletonsSessionChannelViewKtClosure2: @Composable () -> Unit = {
    Column {
        emptySessionChannelView(
            mockChannel,
            ComposableSingletonsSessionChannelViewKtClosure2x1x1,
        )
    }
}
