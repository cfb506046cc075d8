/*
 * Runs four question searches against the QnA REST API for one event and QnA session, and turns
 * each response into a QuestionsUiState. Every public method builds a JSON request body through
 * getQnaSearchQuestionBody, sends it with qnaApi.searchQuestions inside safeApiCall on the
 * injected dispatcher, and then branches on the ResultApi outcome. Both error kinds become
 * QuestionsUiState.Error, while a success goes to one of three mappers together with its total
 * size and offset. The methods differ only in sort key, answered flag, status filter and mapper,
 * and they share no mutable state.
 */
package com.syvonix.qna.usecases

import com.syvonix.qna.mappers.AnsweredQuestionsUiModelMapper
import com.syvonix.qna.mappers.ApprovedQuestionsUiModelMapper
import com.syvonix.qna.mappers.UserQuestionsUiModelMapper
import com.syvonix.qna.models.QnaSearchQuestionsResult
import com.syvonix.qna.rest.QnaApi
import com.syvonix.restmanager.restapi.ResultApi
import com.syvonix.restmanager.restapi.safeApiCall
import com.google.gson.JsonObject
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Dispatchers.IO is the default only when Kotlin code builds this class without passing a
 * dispatcher; whichever one is set is handed to safeApiCall in every search.
 */
class SearchQuestionsUseCaseImpl @Inject constructor(
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val qnaApi: QnaApi,
    private val approvedQuestionsUiModelMapper: ApprovedQuestionsUiModelMapper,
    private val answeredQuestionsUiModelMapper: AnsweredQuestionsUiModelMapper,
    private val userQuestionsUiModelMapper: UserQuestionsUiModelMapper,
): SearchQuestionsUseCase {

    /**
     * The string constants are the keys and values of the search body. PAGE_NUMBER is the only
     * page value ever sent.
     */
    companion object {
        private const val PAGE = "page"
        private const val SIZE = "size"
        private const val ORDERS = "orders"
        private const val CRITERIA = "criteria"
        private const val STATUS = "status"
        private const val ANSWERED = "answered"
        private const val VOTE_COUNT = "VOTE_COUNT"
        private const val CREATED = "CREATED"
        private const val DESC = "DESC"
        private const val ASC = "ASC"
        /**
         * Every search asks for page 0, so a caller can get more questions only by passing a
         * larger pageSize.
         */
        private const val PAGE_NUMBER = 0
        const val DEFAULT_PAGE_SIZE = 500
    }

    /**
     * Asks for approved, unanswered questions sorted by vote count, highest first, and maps them
     * with the approved-questions mapper.
     */
    override suspend fun searchQuestionsByVotes(
        eventId: String, qnaId: String, pageSize: Int,
    ): QuestionsUiState {
        // GenericError and NetworkError map the same way. A null error or null message gives an
        // empty message string rather than null.
        return when (val result = safeApiCall(dispatcher) {
            qnaApi.searchQuestions(
                eventId = eventId,
                qnaId = qnaId,
                searchQuestionsBody = getQnaSearchQuestionBody(VOTE_COUNT, DESC, false,
                    QuestionStatus.Approved, pageSize),
            )
        }) {
            is ResultApi.GenericError -> QuestionsUiState.Error(result.code, result.error?.message.orEmpty())
            is ResultApi.NetworkError -> QuestionsUiState.Error(result.code, result.error?.message.orEmpty())
            is ResultApi.Success -> {
                val feed = approvedQuestionsUiModelMapper.mapSearchQuestionsToApprovedSearchedQuestionsUiModel(result.value)
                // A missing totalSize or offset becomes 0, so Success never holds null counts.
                val feedTotalSize = result.value.totalSize ?: 0
                val feedOffset = result.value.offset ?: 0
                QuestionsUiState.Success(feed, feedTotalSize, feedOffset)
            }
        }
    }

    /**
     * Same filter as the vote search (approved and unanswered), but sorted by creation time,
     * newest first.
     */
    override suspend fun searchQuestionsByCreatedTime(
        eventId: String, qnaId: String, pageSize: Int,
    ): QuestionsUiState {
        return when (val result = safeApiCall(dispatcher) {
            qnaApi.searchQuestions(
                eventId = eventId,
                qnaId = qnaId,
                searchQuestionsBody = getQnaSearchQuestionBody(CREATED, DESC, false,
                    QuestionStatus.Approved, pageSize),
            )
        }) {
            is ResultApi.GenericError -> QuestionsUiState.Error(result.code, result.error?.message.orEmpty())
            is ResultApi.NetworkError -> QuestionsUiState.Error(result.code, result.error?.message.orEmpty())
            is ResultApi.Success -> {
                val feed = approvedQuestionsUiModelMapper.mapSearchQuestionsToApprovedSearchedQuestionsUiModel(result.value)
                val feedTotalSize = result.value.totalSize ?: 0
                val feedOffset = result.value.offset ?: 0
                QuestionsUiState.Success(feed, feedTotalSize, feedOffset)
            }
        }
    }

    /**
     * Only this search sets answered to true. It keeps the Approved status filter, sorts newest
     * first, and uses the answered-questions mapper.
     */
    override suspend fun searchQuestionsAnsweredByCreatedTime(
        eventId: String, qnaId: String, pageSize: Int
    ): QuestionsUiState {
        return when (val result = safeApiCall(dispatcher) {
            qnaApi.searchQuestions(
                eventId = eventId,
                qnaId = qnaId,
                searchQuestionsBody = getQnaSearchQuestionBody(CREATED, DESC, true,
                    QuestionStatus.Approved, pageSize),
            )
        }) {
            is ResultApi.GenericError -> QuestionsUiState.Error(result.code, result.error?.message.orEmpty())
            is ResultApi.NetworkError -> QuestionsUiState.Error(result.code, result.error?.message.orEmpty())
            is ResultApi.Success -> {
                val feed = answeredQuestionsUiModelMapper.mapSearchQuestionsToAnsweredSearchedQuestionsUiModel(result.value)
                val feedTotalSize = result.value.totalSize ?: 0
                val feedOffset = result.value.offset ?: 0
                QuestionsUiState.Success(feed, feedTotalSize, feedOffset)
            }
        }
    }

    /**
     * Passes null for status, so the criteria hold only answered false and questions of any status
     * match. The request body carries no user value.
     */
    override suspend fun searchQuestionsByUser(eventId: String, qnaId: String, pageSize: Int): QuestionsUiState {
        return when (val result = safeApiCall(dispatcher) {
            qnaApi.searchQuestions(
                eventId = eventId,
                qnaId = qnaId,
                searchQuestionsBody = getQnaSearchQuestionBody(CREATED, DESC, false, null, pageSize),
            )
        }) {
            is ResultApi.GenericError -> QuestionsUiState.Error(result.code, result.error?.message.orEmpty())
            is ResultApi.NetworkError -> QuestionsUiState.Error(result.code, result.error?.message.orEmpty())
            is ResultApi.Success -> {
                val feed = userQuestionsUiModelMapper.mapSearchQuestionsToUserSearchedQuestionsUiModel(result.value)
                val feedTotalSize = result.value.totalSize ?: 0
                val feedOffset = result.value.offset ?: 0
                QuestionsUiState.Success(feed, feedTotalSize, feedOffset)
            }
        }
    }

    /**
     * For example, (CREATED, DESC, true, Approved, 500) builds
     * {"page":0,"size":500,"orders":{"CREATED":"DESC"},"criteria":{"answered":true,"status":<Approved.value>}}.
     */
    private fun getQnaSearchQuestionBody(
        type: String,
        order: String,
        answered: Boolean,
        questionStatus: QuestionStatus?,
        pageSize: Int,
    ): JsonObject {
        val searchQuestionsBody = JsonObject()
        val ordersJsonObject = JsonObject()
        val criteriaJsonObject = JsonObject()
        searchQuestionsBody.addProperty(PAGE, PAGE_NUMBER)
        searchQuestionsBody.addProperty(SIZE, pageSize)
        // The sort field is used as the key, so the orders object always holds exactly one entry.
        ordersJsonObject.addProperty(type, order)
        searchQuestionsBody.add(ORDERS, ordersJsonObject)
        criteriaJsonObject.addProperty(ANSWERED, answered)
        // With a null status the key is left out entirely instead of being written as JSON null.
        questionStatus?.let { criteriaJsonObject.addProperty(STATUS, it.value) }
        searchQuestionsBody.add(CRITERIA, criteriaJsonObject)
        return searchQuestionsBody
    }
}
