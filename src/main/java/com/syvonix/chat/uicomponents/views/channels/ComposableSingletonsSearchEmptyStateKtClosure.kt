package com.syvonix.chat.uicomponents.views.channels

import androidx.compose.runtime.Composable

internal val ComposableSingletonsSearchEmptyStateKtClosure: @Composable () -> Unit = {
    SearchEmptyState()
}
