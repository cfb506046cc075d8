package com.syvonix.chat.uicomponents.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.syvonix.chat.uicomponents.views.skeletons.SessionChatMessageSkeleton

internal object ComposableSingletonsSessionChatScreenKtClosure4 :
    @Composable (Color) -> Unit {
    @Composable
    override fun invoke(p1: Color) {
        SessionChatMessageSkeleton(p1)
        SessionChatMessageSkeleton(p1)
        SessionChatMessageSkeleton(p1)
        SessionChatMessageSkeleton(p1)
    }
}
