package com.syvonix.chat.uicomponents.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

import kotlin.jvm.functions.Function3

internal object ComposableSingletonsSessionChannelsScreenKt {
    internal var lambda_1: Function3<LazyItemScope, Composer, Int, Unit> =
        composableLambdaInstance(
            -2079192308,
            false
        ) @Composable { _: LazyItemScope -> SessionChatLoadingSkeleton() } as Function3<LazyItemScope, Composer, Int, Unit>
}
