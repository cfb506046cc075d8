package com.syvonix.chat.uicomponents.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.syvonix.chat.R
import com.syvonix.chat.uicomponents.views.chat.WelcomeChatBubbleView

internal object ComposableSingletonsSessionChatScreenKtClosure2 :
    @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        Box(
            modifier = p1.run { Modifier.fillParentMaxSize() }
                .padding(45.dp), contentAlignment = Alignment.TopStart
        ) {
            WelcomeChatBubbleView(
                stringResource(id = R.string.welcome_chat_hi_message),
                stringResource(id = R.string.welcome_session_chat)
            )
        }
    }
}
