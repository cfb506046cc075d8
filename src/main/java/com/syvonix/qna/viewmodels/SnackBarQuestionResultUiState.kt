/*
 * Lists the outcomes a question-result snackbar can reflect, as stateless singletons marked stable
 * so Compose can skip recomposition when they are unchanged.
 */
package com.syvonix.qna.viewmodels

import androidx.compose.runtime.Stable

sealed class SnackBarQuestionResultUiState {
    @Stable
    object QnaApprovedQuestionSuccessState : SnackBarQuestionResultUiState()

    @Stable
    object QnaSendQuestionSuccessState : SnackBarQuestionResultUiState()

    @Stable
    object QnaSendQuestionErrorState : SnackBarQuestionResultUiState()

    /**
     * Being sealed, a when over these states can cover all four without an else branch.
     */
    @Stable
    object QnaQuestionIdleState : SnackBarQuestionResultUiState()
}
