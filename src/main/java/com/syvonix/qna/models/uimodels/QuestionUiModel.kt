/*
 * Holds one question's author, answer and vote data, ready for display.
 */
package com.syvonix.qna.models.uimodels

import com.syvonix.qna.usecases.QuestionType

/**
 * Because voteCount and isVotedByMe are var, they can change in place, and the data-class equals
 * and hashCode change with them.
 */
data class QuestionUiModel(
    val id: String,
    val accountId: Long,
    val eventId: Long,
    val qnaId: String,
    val text: String,
    val status: String,
    val askedBy: Long,
    val askedByType: String,
    val firstName: String,
    val lastName: String,
    val title: String,
    val company: String,
    val photoURL: String,
    val anonymous: Boolean,
    val answerLive: Boolean,
    val answered: Boolean,
    val answerText: String,
    val answeredAt: String,
    val created: String,
    var voteCount: String,
    var isVotedByMe: Boolean,
    val fullName : String,
    val titleAtCompany : String,
    val type: QuestionType


)
