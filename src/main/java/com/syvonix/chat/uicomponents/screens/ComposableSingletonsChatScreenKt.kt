package com.syvonix.chat.uicomponents.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

import kotlin.jvm.functions.Function3

internal object ComposableSingletonsChatScreenKt {
    internal var lambda_1: Function3<LazyItemScope, Composer, Int, Unit> =
        composableLambdaInstance(
            1830596993,
            false,
            ComposableSingletonsChatScreenKtClosure
        ) as Function3<LazyItemScope, Composer, Int, Unit>

    internal var lambda_2: Function3<LazyItemScope, Composer, Int, Unit> =
        composableLambdaInstance(
            -123861959,
            false,
            ComposableSingletonsChatScreenKtClosure2
        ) as Function3<LazyItemScope, Composer, Int, Unit>

    internal var lambda_3: Function3<LazyItemScope, Composer, Int, Unit> =
        composableLambdaInstance(
            1967667578,
            false,
            ComposableSingletonsChatScreenKtClosure3
        ) as Function3<LazyItemScope, Composer, Int, Unit>

}
