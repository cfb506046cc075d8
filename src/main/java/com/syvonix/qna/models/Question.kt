/*
 * Describes one asked question as Gson reads it from JSON: who asked it, its answer state and its
 * votes, all as nullable read-only vals.
 */
package com.syvonix.qna.models

import com.google.gson.annotations.SerializedName

/**
 * The property photoURL is bound to the JSON key photoUrl, so a rename must keep that annotation;
 * answeredAt, created and voteCount arrive as strings, so date or numeric use needs parsing first.
 */
data class Question(
    @SerializedName("id")
    val id: String?,

    @SerializedName("accountId")
    val accountId: Long?,

    @SerializedName("eventId")
    val eventId: Long?,

    @SerializedName("qnaId")
    val qnaId: String?,

    @SerializedName("text")
    val text: String?,

    @SerializedName("status")
    val status: String?,

    @SerializedName("askedBy")
    val askedBy: Long?,

    @SerializedName("askedByType")
    val askedByType: String?,

    @SerializedName("firstName")
    val firstName: String?,

    @SerializedName("lastName")
    val lastName: String?,

    @SerializedName("title")
    val title: String?,

    @SerializedName("company")
    val company: String?,

    @SerializedName("photoUrl")
    val photoURL: String?,

    @SerializedName("anonymous")
    val anonymous: Boolean?,

    @SerializedName("answerLive")
    val answerLive: Boolean?,

    @SerializedName("answered")
    val answered: Boolean?,

    @SerializedName("answerText")
    val answerText: String?,

    @SerializedName("answeredAt")
    val answeredAt: String?,

    @SerializedName("created")
    val created: String?,

    @SerializedName("voteCount")
    val voteCount: String?,

    @SerializedName("isVotedByMe")
    val isVotedByMe: Boolean?
)
