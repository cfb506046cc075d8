/*
 * Retrofit endpoints for one event's Q&A: searching questions, adding and removing a vote,
 * submitting, fetching the highlighted question, and finding the Q&A attached to a session. Every
 * path begins with the event id, and all but the session lookup also need the Q&A id. All are
 * suspend functions, so they must be called from a coroutine, and an HTTP error reaches the caller
 * as a thrown exception.
 */
package com.syvonix.qna.rest

import com.google.gson.JsonObject
import com.syvonix.qna.models.QnaSearchQuestionsResult
import com.syvonix.qna.models.QnaSessionDetails
import com.syvonix.qna.models.Question
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface QnaApi {

    /**
     * The search body is a free-form JsonObject assembled by the caller; this interface does not
     * fix its fields.
     */
    @POST("events/{eventId}/qna/{qnaId}/questions/search")
    suspend fun searchQuestions(
        @Path("eventId") eventId: String,
        @Path("qnaId") qnaId: String,
        @Body searchQuestionsBody: JsonObject,
    ): QnaSearchQuestionsResult

    @POST("events/{eventId}/qna/{qnaId}/questions/{questionId}/vote")
    suspend fun upVoteQuestion(
        @Path("eventId") eventId: String,
        @Path("qnaId") qnaId: String,
        @Path("questionId") questionId: String,
    ): Question

    /**
     * This uses the same path as upVoteQuestion, but DELETE removes the vote instead of adding it.
     * Both return a Question.
     */
    @DELETE("events/{eventId}/qna/{qnaId}/questions/{questionId}/vote")
    suspend fun downVoteQuestion(
        @Path("eventId") eventId: String,
        @Path("qnaId") qnaId: String,
        @Path("questionId") questionId: String,
    ): Question

    /** Body: `{"sessionId": <session id>, "text": <question text>, "anonymous": <Boolean>}`. */
    @POST("events/{eventId}/qna/{qnaId}/questions")
    suspend fun submitQuestion(
        @Path("eventId") eventId: String,
        @Path("qnaId") qnaId: String,
        @Body submitQuestionBody: JsonObject,
    ): Question

    @GET("events/{eventId}/qna/{qnaId}/questions/highlighted")
    suspend fun getHighlightedQuestion(
        @Path("eventId") eventId: String,
        @Path("qnaId") qnaId: String,
    ): Question

    /**
     * This is looked up by session id instead of Q&A id and returns that session's Q&A details.
     */
    @GET("events/{eventId}/sessions/{qnaSessionId}/qna")
    suspend fun getQnaBySession(
        @Path("eventId") eventId: String,
        @Path("qnaSessionId") qnaSessionId: String,
    ): QnaSessionDetails
}
