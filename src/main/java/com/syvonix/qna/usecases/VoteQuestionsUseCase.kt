/*
 * Contract for voting a question up or down, where Success is a single object and Error keeps an
 * optional code and message.
 */
package com.syvonix.qna.usecases

interface VoteQuestionsUseCase {

    suspend fun upVoteQuestion(eventId: String, qnaId: String, questionId: String): VoteQuestionUiState

    suspend fun downVoteQuestion(eventId: String, qnaId: String, questionId: String): VoteQuestionUiState
}

sealed class VoteQuestionUiState {
    object Success : VoteQuestionUiState()

    data class Error(val code: Int?, val message: String?) : VoteQuestionUiState()
}
