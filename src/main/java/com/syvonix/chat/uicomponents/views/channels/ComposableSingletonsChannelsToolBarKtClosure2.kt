package com.syvonix.chat.uicomponents.views.channels

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.syvonix.chat.R
import com.syvonix.common_resources.colors.enabledSendingButton

internal val ComposableSingletonsChannelsToolBarKtClosure2: @Composable () -> Unit = {
    ChannelsToolBar(
        Modifier,
        null,
        stringResource(id = R.string.messages_title),
        true,
        enabledSendingButton,
        ComposableSingletonsChannelsToolBarKtClosure2x1,
    )
}
