/*
 * Contract the React Native side uses to drive Q&A. It sets up the manager with tokens, session
 * details and a colour palette, fetches session details, polls for posted questions, reads recent
 * questions, votes, and opens the Q&A or submit dialogs. Every result comes back through a
 * listener from QnaManagerListeners, never as a return value.
 */
package com.syvonix.qna.managers

import androidx.appcompat.app.AppCompatActivity
import com.syvonix.qna.models.uimodels.QnaSessionDetailsUiModel

interface SyvonixQnaManager {

    fun initQnaManager(
        refreshToken: String,
        accessToken: String,
        qnaSessionDetails: QnaSessionDetailsUiModel,
        colorsPalette: Map<String, String>
    )

    fun getQnaSessionDetails(
        refreshToken: String,
        accessToken: String,
        eventId: String,
        qnaSessionId: String,
        listener: QnaSessionDetailsListener
    )

    fun startPollingPostedQuestions(qnaPostedQuestionsListener: QnaPostedQuestionsListener)

    fun getQuestionsByCreatedTime(searchQuestionNumber: Int, qnaLastQuestionsListener: QnaLastQuestionsListener)

    fun downVoteQuestion(questionId: String, listener: QnaVoteQuestionListener)

    fun upVoteQuestion(questionId: String, listener: QnaVoteQuestionListener)

    /**
     * Stops the polling that startPollingPostedQuestions began.
     */
    fun onStopPolling()

    /**
     * The activity is passed in because the dialog must be hosted by it; the listener is told when
     * that dialog closes.
     */
    fun startQnaBottomSheetDialogFragment(
        activity: AppCompatActivity,
        questionId: String,
        qnaDialogListener: QnaDialogListener
    )

    fun showSubmitQuestionDialogFragment(activity: AppCompatActivity, submitQuestionListener: QnaSubmitQuestionListener)
}
