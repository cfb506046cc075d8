/*
 * Models a question submission's lifecycle as a closed set of four stateless singletons, so a when
 * over it can be exhaustive.
 */
package com.syvonix.qna.viewmodels

import androidx.compose.runtime.Stable

sealed class SubmitQuestionState {
    @Stable
    object SubmittingState : SubmitQuestionState()

    @Stable
    object SubmitSuccessState : SubmitQuestionState()

    @Stable
    object SubmitErrorState : SubmitQuestionState()

    @Stable
    object SubmitIdleState : SubmitQuestionState()
}
