package com.syvonix.chat.uicomponents.views.channels

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.syvonix.chat.R
import com.syvonix.common_resources.colors.grey800

internal val ComposableSingletonsChannelsToolBarKtClosure: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_back),
        contentDescription = null,
        tint = grey800,
    )
}
