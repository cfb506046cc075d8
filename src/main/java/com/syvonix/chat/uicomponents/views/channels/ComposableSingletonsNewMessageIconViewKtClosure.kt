package com.syvonix.chat.uicomponents.views.channels

import androidx.compose.runtime.Composable
import com.syvonix.common_resources.colors.enabledSendingButton

internal val ComposableSingletonsNewMessageIconViewKtClosure: @Composable () -> Unit = {
    NewMessageView(mainColor = enabledSendingButton)
}
