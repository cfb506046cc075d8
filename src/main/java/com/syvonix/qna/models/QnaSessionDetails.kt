/*
 * Carries one Q&A session's settings, read from JSON by Gson through each SerializedName key;
 * every property is a read-only nullable val.
 */
package com.syvonix.qna.models

import com.google.gson.annotations.SerializedName

/**
 * A flag whose JSON key is absent stays null rather than false, so callers must choose their own
 * default.
 */
data class QnaSessionDetails(

    @SerializedName("id")
    val id: String?,
    @SerializedName("accountId")
    val accountId: Long?,
    @SerializedName("eventId")
    val eventId: Long?,
    @SerializedName("sessionId")
    val sessionId: Long?,
    @SerializedName("enableVote")
    val enableVote: Boolean?,
    @SerializedName("moderatorName")
    val moderatorName: String?,
    @SerializedName("enableQuestionSubmission")
    val enableQuestionSubmission: Boolean?,
    @SerializedName("enableAnonymousQuestions")
    val enableAnonymousQuestions: Boolean?
)
