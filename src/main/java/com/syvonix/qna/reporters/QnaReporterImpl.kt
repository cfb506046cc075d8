/*
 * Turns each Q&A analytics call into an event or context entity on the shared analytics reporter,
 * using a fixed snake_case name and a property map built from the arguments. Both page-view
 * methods build their properties through toProperties, so they share the same four keys, while the
 * click methods put their ids straight into the map. No argument is checked or filtered here, so
 * empty ids are sent as they are.
 */
package com.syvonix.qna.reporters

import com.syvonix.analytics.AnalyticsReporterImpl
import com.syvonix.qna.models.uimodels.QnaSessionDetailsUiModel
import javax.inject.Inject

/**
 * This depends on the concrete AnalyticsReporterImpl rather than an interface, so that class
 * itself must be injectable.
 */
class QnaReporterImpl @Inject constructor(
    private val analyticsReporter: AnalyticsReporterImpl
) : QnaReporter {

    /**
     * Context entities go through addContextEntity, not reportEvent; this one carries the session
     * id under session_id.
     */
    override fun addSessionContextEntity(sessionId: String) {
        analyticsReporter.addContextEntity("session", mapOf("session_id" to sessionId))
    }

    override fun addPageViewContextEntity(page: String) {
        analyticsReporter.addContextEntity("page_view", mapOf("page" to page))
    }

    override fun reportSessionRNManagerPageView(sessionId: String) {
        analyticsReporter.reportEvent("session_rn_manager_page_view", mapOf("session_id" to sessionId))
    }

    override fun reportLikeRNManagerButtonClick(qnaId: String, questionId: String) {
        analyticsReporter.reportEvent(
            "like_rn_manager_button_click",
            mapOf("qna_id" to qnaId, "question_id" to questionId)
        )
    }

    override fun reportAskQuestionRNManagerButtonClick(qnaId: String) {
        analyticsReporter.reportEvent("ask_question_rn_manager_button_click", mapOf("qna_id" to qnaId))
    }

    override fun reportSubmitQuestionPageView(qnaSessionDetails: QnaSessionDetailsUiModel, source: String) {
        analyticsReporter.reportEvent("submit_question_page_view", qnaSessionDetails.toProperties(source))
    }

    override fun reportOpenQnaModuleRNManagerButtonClick(qnaId: String) {
        analyticsReporter.reportEvent("open_qna_module_rn_manager_button_click", mapOf("qna_id" to qnaId))
    }

    override fun reportOpenQnaScrollingQuestionRNManagerButtonClick(qnaId: String) {
        analyticsReporter.reportEvent(
            "open_qna_scrolling_question_rn_manager_button_click",
            mapOf("qna_id" to qnaId)
        )
    }

    override fun reportQnaPageView(qnaSessionDetails: QnaSessionDetailsUiModel, source: String) {
        analyticsReporter.reportEvent("qna_page_view", qnaSessionDetails.toProperties(source))
    }

    /**
     * is_anonymous stays a Boolean in the map, so property values here are not all strings.
     */
    override fun reportSubmitQuestionSystemInfoButton(qnaId: String, isAnonymous: Boolean) {
        analyticsReporter.reportEvent(
            "submit_question_system_info_button",
            mapOf("qna_id" to qnaId, "is_anonymous" to isAnonymous)
        )
    }

    override fun reportLikeButtonClick(qnaId: String, questionId: String) {
        analyticsReporter.reportEvent("like_button_click", mapOf("qna_id" to qnaId, "question_id" to questionId))
    }

    override fun reportAskQuestionButtonClick(qnaId: String) {
        analyticsReporter.reportEvent("ask_question_button_click", mapOf("qna_id" to qnaId))
    }

    override fun reportQNAModuleClosedButtonClick(qnaId: String) {
        analyticsReporter.reportEvent("qna_module_closed_button_click", mapOf("qna_id" to qnaId))
    }

    override fun reportSubmitQuestionModuleClosedButtonClick(qnaId: String) {
        analyticsReporter.reportEvent("submit_question_module_closed_button_click", mapOf("qna_id" to qnaId))
    }

    /**
     * For example, a session with id q1, event e1 and session s1 viewed from source rn gives
     * {qna_id=q1, event_id=e1, session_id=s1, source=rn}. Renaming a key here changes both
     * submit_question_page_view and qna_page_view.
     */
    private fun QnaSessionDetailsUiModel.toProperties(source: String) = mapOf(
        "qna_id" to id,
        "event_id" to eventId,
        "session_id" to sessionId,
        "source" to source
    )
}
