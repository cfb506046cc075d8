/*
 * Converts nullable session settings from the server into a display model whose fields are never
 * null, so the UI can read them without null checks.
 */
package com.syvonix.qna.mappers

import com.syvonix.qna.QnaApp
import com.syvonix.qna.R
import com.syvonix.qna.models.QnaSessionDetails
import com.syvonix.qna.models.uimodels.QnaSessionDetailsUiModel
import javax.inject.Inject

class QnaBySessionUiModelMapper @Inject constructor() {

    fun mapQnaSessionDetailsToQnaSessionDetailsUiModel(qnaSessionDetails: QnaSessionDetails): QnaSessionDetailsUiModel {
        // Missing flags default to false, which turns voting, question submission and anonymous
        // questions off, while a missing moderator name falls back to a localized admin label read
        // through the app context.
        return QnaSessionDetailsUiModel(
                id = qnaSessionDetails.id ?: "",
                accountId = qnaSessionDetails.accountId ?: 0,
                eventId = qnaSessionDetails.eventId ?: 0,
                sessionId = qnaSessionDetails.sessionId ?: 0,
                enableVote = qnaSessionDetails.enableVote ?: false,
                moderatorName = qnaSessionDetails.moderatorName ?: QnaApp.appContext.getString(
                    R.string.admin_question_name),
                enableQuestionSubmission = qnaSessionDetails.enableQuestionSubmission ?: false,
                enableAnonymousQuestions = qnaSessionDetails.enableAnonymousQuestions ?: false
        )
    }

}
