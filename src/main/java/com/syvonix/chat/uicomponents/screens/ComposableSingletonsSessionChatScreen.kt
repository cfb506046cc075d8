package com.syvonix.chat.uicomponents.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.Color

@Suppress("UNCHECKED_CAST")
object ComposableSingletonsSessionChatScreenKt {

    internal val lambda_1: Function3<LazyItemScope, Composer, Int, Unit> =
        composableLambdaInstance(1712390145, false, ComposableSingletonsSessionChatScreenKtClosure)
                as Function3<LazyItemScope, Composer, Int, Unit>

    internal val lambda_2: Function3<LazyItemScope, Composer, Int, Unit> =
        composableLambdaInstance(-385728839, false, ComposableSingletonsSessionChatScreenKtClosure2)
                as Function3<LazyItemScope, Composer, Int, Unit>

    internal val lambda_3: Function3<LazyItemScope, Composer, Int, Unit> =
        composableLambdaInstance(1531646586, false, ComposableSingletonsSessionChatScreenKtClosure3)
                as Function3<LazyItemScope, Composer, Int, Unit>

    internal val lambda_4: Function3<Color, Composer, Int, Unit> =
        composableLambdaInstance(239942260, false, ComposableSingletonsSessionChatScreenKtClosure4)
                as Function3<Color, Composer, Int, Unit>
}
