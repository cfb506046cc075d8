package com.syvonix.chat.uicomponents.views.reactions

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.syvonix.chat.uicomponents.screens.CircularProgressBar

object ReactionsBottomSheetItems {
    // List item showing a centered progress indicator
    internal val loadingItem: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center) {
            CircularProgressBar()
        }
    }
}
