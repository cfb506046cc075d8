/*
 * Analytics for the Q&A feature, with one method per tracked action or screen view. The two add
 * methods attach context entities instead of reporting an event. The page-view methods take the
 * session details and a source string, and the others take plain ids plus, for submission, the
 * anonymous flag.
 */
package com.syvonix.qna.reporters

import com.syvonix.qna.models.uimodels.QnaSessionDetailsUiModel

interface QnaReporter {

    fun addSessionContextEntity(sessionId: String)

    fun addPageViewContextEntity(page: String)

    fun reportSessionRNManagerPageView(sessionId: String)

    fun reportLikeRNManagerButtonClick(qnaId: String, questionId: String)

    fun reportAskQuestionRNManagerButtonClick(qnaId: String)

    fun reportSubmitQuestionPageView(qnaSessionDetails: QnaSessionDetailsUiModel, source: String)

    fun reportOpenQnaModuleRNManagerButtonClick(qnaId: String)

    fun reportOpenQnaScrollingQuestionRNManagerButtonClick(qnaId: String)

    fun reportQnaPageView(qnaSessionDetails: QnaSessionDetailsUiModel, source: String)

    fun reportSubmitQuestionSystemInfoButton(qnaId: String, isAnonymous: Boolean)

    fun reportLikeButtonClick(qnaId: String, questionId: String)

    fun reportAskQuestionButtonClick(qnaId: String)

    fun reportQNAModuleClosedButtonClick(qnaId: String)

    fun reportSubmitQuestionModuleClosedButtonClick(qnaId: String)
}
