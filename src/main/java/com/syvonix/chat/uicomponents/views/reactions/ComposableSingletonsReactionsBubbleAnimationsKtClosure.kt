package com.syvonix.chat.uicomponents.views.reactions

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal object ComposableSingletonsReactionsBubbleAnimationsKtClosure {

    // Reaction bubbles shown in their visible state
    @Composable
    operator fun invoke() {
        ReactionsBubbleAnimations(Modifier,
                true,
                ComposableSingletonsReactionsBubbleAnimationsKtClosure1x1)
    }
}
