/*
 * Callback interfaces that the Q&A manager uses to hand results back to its caller, because its
 * methods return nothing. They cover session details, recent questions, a posted question, submit
 * and vote outcomes, and closing the dialog.
 */
package com.syvonix.qna.managers

import com.syvonix.qna.models.uimodels.QnaSessionDetailsUiModel
import com.syvonix.qna.usecases.QnaSessionDetailsUiState
import com.syvonix.qna.usecases.QuestionsUiState
import com.syvonix.qna.usecases.VoteQuestionUiState

interface QnaDialogListener {
    fun onDialogClosed()
}

interface QnaLastQuestionsListener {
    fun onLastQuestions(questionsUiState: QuestionsUiState)
}

interface QnaPostedQuestionsListener {
    fun onPostedQuestion()
}

/**
 * A failure passes the error state itself so the caller can read its details, and a success passes
 * the ready UI model.
 */
interface QnaSessionDetailsListener {
    fun onSuccess(qnaSessionDetailsUiModel: QnaSessionDetailsUiModel)
    fun onFailure(error: QnaSessionDetailsUiState.Error)
}

interface QnaSubmitQuestionListener {
    fun onSuccess()
    fun onFail()
}

interface QnaVoteQuestionListener {
    fun onSuccess()
    fun onError(error: VoteQuestionUiState.Error)
}
