/*
 * Contract for four question searches, each returning one page as QuestionsUiState: by votes, by
 * creation time, answered questions by creation time, and by user. The default page size comes
 * from a constant on SearchQuestionsUseCaseImpl, so this interface depends on that class.
 */
package com.syvonix.qna.usecases

interface SearchQuestionsUseCase {

    suspend fun searchQuestionsByVotes(
        eventId: String, qnaId: String, pageSize: Int = SearchQuestionsUseCaseImpl.DEFAULT_PAGE_SIZE,
    ): QuestionsUiState

    suspend fun searchQuestionsByCreatedTime(
        eventId: String, qnaId: String, pageSize: Int = SearchQuestionsUseCaseImpl.DEFAULT_PAGE_SIZE,
    ): QuestionsUiState

    suspend fun searchQuestionsAnsweredByCreatedTime(
        eventId: String, qnaId: String, pageSize: Int = SearchQuestionsUseCaseImpl.DEFAULT_PAGE_SIZE,
    ): QuestionsUiState

    suspend fun searchQuestionsByUser(
        eventId: String, qnaId: String, pageSize: Int = SearchQuestionsUseCaseImpl.DEFAULT_PAGE_SIZE,
    ): QuestionsUiState
}
