/*
 * Converts a server question, any of whose fields may be null, into a display model with non-null
 * defaults, a relative time and a shortened vote count. The answered, approved and user list
 * mappers call it once per entity and pass their list type through unchanged. Timestamps are
 * parsed by one UTC parser and measured against the current moment by DateHelper.
 */
package com.syvonix.qna.mappers

import android.content.Context
import com.syvonix.qna.QnaApp
import com.syvonix.qna.models.Question
import com.syvonix.qna.models.uimodels.QuestionUiModel
import com.syvonix.qna.usecases.QuestionType
import com.syvonix.qna.util.DateHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject

class QuestionUiModelMapper @Inject constructor() {

    companion object {
        const val SERVER_TIME_ZONE = "UTC"
        const val SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"
    }

    /**
     * Parses server timestamps as UTC under an English locale, so the parsed instant does not
     * shift with the device's time zone or language.
     */
    private val parser: SimpleDateFormat = SimpleDateFormat(SERVER_DATE_FORMAT, Locale.ENGLISH).apply {
        timeZone = TimeZone.getTimeZone(SERVER_TIME_ZONE)
    }

    fun mapQuestionToQuestionUiModel(question: Question, type: QuestionType, context: Context = QnaApp.appContext): QuestionUiModel {
        // Derived fields skip blanks: a question with only a last name gets that name alone, with
        // no leading space, and " @ " appears only when both title and company are non-empty,
        // otherwise just whichever one is present.
        return QuestionUiModel(
                id = question.id ?: "",
                accountId = question.accountId ?: 0,
                eventId = question.eventId ?: 0,
                qnaId = question.qnaId ?: "",
                text = question.text ?: "",
                status = question.status ?: "",
                askedBy = question.askedBy ?: 0,
                askedByType = question.askedByType ?: "",
                firstName = question.firstName ?: "",
                lastName = question.lastName ?: "",
                title = question.title ?: "",
                company = question.company ?: "",
                photoURL = question.photoURL ?: "",
                anonymous = question.anonymous ?: true,
                answerLive = question.answerLive ?: false,
                answered = question.answered ?: false,
                answerText = question.answerText ?: "",
                answeredAt = if (question.answeredAt.isNullOrEmpty()) "" else getFormattedTime(question.answeredAt, context),
                created = if (question.created.isNullOrEmpty()) "" else getFormattedTime(question.created, context),
                voteCount = getVoteCount(question.voteCount),
                isVotedByMe = question.isVotedByMe ?: false,
                fullName = listOf(question.firstName, question.lastName).filterNot { it.isNullOrEmpty() }.joinToString(" "),
                titleAtCompany = "${question.title.orEmpty()}${if (question.title.isNullOrEmpty() || question.company.isNullOrEmpty()) "" else " @ "}${question.company.orEmpty()}",
                type = type
        )
    }

    private fun getFormattedTime(serverTime: String, context: Context): String {
        try {
            // The start is the parsed server instant and the end is the current time, so the
            // margin shows how long ago the timestamp was.
            val startDate = Calendar.getInstance().apply {
                time = parser.parse(serverTime)
            }
            val endDate = Calendar.getInstance()
            return DateHelper.getMarginTime(startDate, endDate, context)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }

    // Counts of a thousand or more are shown in thousands with a "K" suffix
    private fun getVoteCount(count: String?): String {
        if (count.isNullOrEmpty()) {
            return "0"
        }

        return try {
            // Integer division truncates, so "2500" shows as "2K" and "999" stays as it is.
            if (count.toInt() >= 1000) "${count.toInt() / 1000}K" else count

        } catch (e: NumberFormatException) {
            // Non-numeric text, or a number outside Int range, is shown exactly as received.
            count

        }
    }

}
