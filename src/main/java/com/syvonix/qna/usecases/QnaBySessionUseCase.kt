/*
 * Contract for loading the details of one Q&A session of an event, answered as Success with the
 * mapped details or Error with an optional code and message.
 */
package com.syvonix.qna.usecases

import com.syvonix.qna.models.uimodels.QnaSessionDetailsUiModel

interface QnaBySessionUseCase {

    suspend fun getQnaBySession(eventId: String, qnaSessionId: String): QnaSessionDetailsUiState
}

sealed class QnaSessionDetailsUiState {
    data class Success(val qnaSessionDetailsUiModel: QnaSessionDetailsUiModel) : QnaSessionDetailsUiState()

    data class Error(val code: Int?, val message: String?) : QnaSessionDetailsUiState()
}
