/*
 * Connects a host app to the Q&A use cases. initQnaManager stores the tokens in TokenManager and
 * keeps the session details and colour map. Each later request launches a coroutine on the
 * manager's own scope and reports its result through a listener. Polling calls the session's
 * user-question search on each tick and compares the new list with the last successful one, held
 * in _postedQuestionsState, to spot approvals. Every public entry point except
 * getQnaSessionDetails and onStopPolling calls checkInitException first, so initQnaManager must
 * run before them.
 */
package com.syvonix.qna.managers

import androidx.appcompat.app.AppCompatActivity
import com.syvonix.qna.fragments.startQnaBottomSheetDialogFragment
import com.syvonix.qna.fragments.startSubmitQuestionFragment
import com.syvonix.qna.models.uimodels.QnaSessionDetailsUiModel
import com.syvonix.qna.reporters.QnaReporter
import com.syvonix.qna.theme.QnaColors
import com.syvonix.qna.usecases.QnaBySessionUseCase
import com.syvonix.qna.usecases.QnaSessionDetailsUiState
import com.syvonix.qna.usecases.QuestionStatus
import com.syvonix.qna.usecases.QuestionsUiState
import com.syvonix.qna.usecases.SearchQuestionsUseCase
import com.syvonix.qna.usecases.VoteQuestionUiState
import com.syvonix.qna.usecases.VoteQuestionsUseCase
import com.syvonix.qna.util.PollingCoroutineStrategy
import com.syvonix.restmanager.token.TokenManager
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SyvonixQnaReactNativeManager @Inject constructor(
    private val searchQuestionsUseCase: SearchQuestionsUseCase,
    private val voteQuestionsUseCase: VoteQuestionsUseCase,
    private val qnaBySessionUseCase: QnaBySessionUseCase,
    private val pollingStrategy: PollingCoroutineStrategy,
    private val ioDispatcher: CoroutineDispatcher
) : SyvonixQnaManager {

    /**
     * Set by startPollingPostedQuestions and cleared by onStopPolling; the null-safe call in
     * fetchApprovedQuestions means a poll that finishes after a stop notifies nobody.
     */
    private var qnaPostedQuestionsListener: QnaPostedQuestionsListener? = null
    /**
     * Assigned only in initQnaManager; reading it earlier throws
     * UninitializedPropertyAccessException, which checkInitException prevents on the guarded entry
     * points.
     */
    private lateinit var qnaSessionDetails: QnaSessionDetailsUiModel
    private lateinit var colorsPalette: Map<String, String>
    /**
     * Set only at the end of initQnaManager, so a true value implies both lateinit fields are
     * assigned.
     */
    private val isInitialized = AtomicBoolean(false)
    /**
     * Coroutines start on Main, but every launch here wraps its work in withContext(ioDispatcher),
     * so the listener callbacks run on ioDispatcher, not on the main thread.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Main)
    /**
     * Starts as Loading, so the first successful poll only records a baseline and cannot report an
     * approval.
     */
    private val _postedQuestionsState = MutableStateFlow<QuestionsUiState>(QuestionsUiState.Loading)

    /**
     * Field-injected rather than passed to the constructor; it must be set before initQnaManager
     * because initAnalytics uses it at once.
     */
    @Inject
    lateinit var reporter: QnaReporter

    override fun initQnaManager(
        refreshToken: String,
        accessToken: String,
        qnaSessionDetails: QnaSessionDetailsUiModel,
        colorsPalette: Map<String, String>
    ) {
        // Saved here so the dialog launchers can read the tokens back from TokenManager later.
        TokenManager.saveTokens(refreshToken, accessToken)
        this.qnaSessionDetails = qnaSessionDetails
        this.colorsPalette = colorsPalette
        initAnalytics()

        isInitialized.set(true)
    }

    /**
     * Registers the session and page-view context entities before sending the page view itself.
     */
    private fun initAnalytics() {
        reporter.addSessionContextEntity(qnaSessionDetails.sessionId.toString())
        reporter.addPageViewContextEntity("SESSION_RING")
        reporter.reportSessionRNManagerPageView(qnaSessionDetails.sessionId.toString())
    }

    override fun getQnaSessionDetails(
        refreshToken: String,
        accessToken: String,
        eventId: String,
        qnaSessionId: String,
        listener: QnaSessionDetailsListener
    ) {
        // Needs no earlier initQnaManager call, because the fetch uses only the arguments passed
        // in and not the stored session fields.
        TokenManager.saveTokens(refreshToken, accessToken)
        scope.launch {
            withContext(ioDispatcher) {
                fetchQnaSessionDetails(eventId, qnaSessionId, listener)
            }
        }
    }

    private fun checkInitException() {
        if (!isInitialized.get()) {
            throw ExceptionInInitializerError("you must call initQnaManager() prior to that call")
        }
    }

    override fun startPollingPostedQuestions(qnaPostedQuestionsListener: QnaPostedQuestionsListener) {
        checkInitException()
        this.qnaPostedQuestionsListener = qnaPostedQuestionsListener

        // The tick block only launches a coroutine and returns, so the polling strategy does not
        // wait for the network fetch to finish.
        pollingStrategy.startJob(scope) {
            checkForApprovedQuestions()
        }
    }

    private fun checkForApprovedQuestions() {
        scope.launch {
            withContext(ioDispatcher) {
                fetchApprovedQuestions()
            }
        }
    }

    /**
     * The listener gets whatever searchQuestionsByCreatedTime returns, success or error, without
     * any mapping.
     */
    override fun getQuestionsByCreatedTime(
        searchQuestionNumber: Int,
        qnaLastQuestionsListener: QnaLastQuestionsListener
    ) {
        checkInitException()
        scope.launch {
            withContext(ioDispatcher) {
                fetchQuestionsByCreatedTime(searchQuestionNumber, qnaLastQuestionsListener)
            }
        }
    }

    override fun downVoteQuestion(
        questionId: String,
        listener: QnaVoteQuestionListener
    ) {
        checkInitException()
        scope.launch {
            withContext(ioDispatcher) {
                submitDownVote(questionId, listener)
            }
        }
        // Reported as soon as the vote is launched, without waiting for its outcome; up and down
        // votes report the same like event.
        reporter.reportLikeRNManagerButtonClick(qnaSessionDetails.id, questionId)
    }

    override fun upVoteQuestion(
        questionId: String,
        listener: QnaVoteQuestionListener
    ) {
        checkInitException()
        scope.launch {
            withContext(ioDispatcher) {
                submitUpVote(questionId, listener)
            }
        }
        reporter.reportLikeRNManagerButtonClick(qnaSessionDetails.id, questionId)
    }

    /**
     * _postedQuestionsState is kept, so a later restart compares new results against the list from
     * before the stop.
     */
    override fun onStopPolling() {
        pollingStrategy.cancelJob()
        qnaPostedQuestionsListener = null
    }

    override fun startQnaBottomSheetDialogFragment(
        activity: AppCompatActivity,
        questionId: String,
        qnaDialogListener: QnaDialogListener
    ) {
        checkInitException()
        // The analytics event depends on questionId; see reportQnaDialogAnalytics.
        reportQnaDialogAnalytics(questionId)

        // Notifies the listener once the bottom sheet reports that it was closed
        activity.runOnUiThread {
            // Registered on the UI thread with the activity as lifecycle owner; registering the
            // same request key again replaces the previous listener.
            activity.supportFragmentManager.setFragmentResultListener(
                "qna_request_key",
                activity
            ) { _, bundle ->
                when (bundle.getString("qna_state_key")) {
                    "qna_state_dialog_closed" -> qnaDialogListener.onDialogClosed()
                }
            }
        }

        // If TokenManager has no bundle, both tokens fall back to empty strings; a colour key
        // missing from colorsPalette also becomes an empty string.
        startQnaBottomSheetDialogFragment(
            activity.supportFragmentManager,
            TokenManager.getTokenBundle()?.refreshToken ?: "",
            TokenManager.getTokenBundle()?.accessToken ?: "",
            qnaSessionDetails,
            QnaColors(
                colorsPalette["mainColor"] ?: "",
                colorsPalette["buttonTextColor"] ?: "",
                colorsPalette["mainColorLighten"] ?: ""
            ),
            questionId
        )
    }

    override fun showSubmitQuestionDialogFragment(
        activity: AppCompatActivity,
        submitQuestionListener: QnaSubmitQuestionListener
    ) {
        checkInitException()

        reporter.reportAskQuestionRNManagerButtonClick(qnaSessionDetails.id)
        reporter.reportSubmitQuestionPageView(
            qnaSessionDetails,
            "SESSION_ENGAGEMENT_PANEL_BOTTOM"
        )

        // Only the success and error state values reach the listener; any other value in the
        // bundle is ignored.
        activity.runOnUiThread {
            activity.supportFragmentManager.setFragmentResultListener(
                "submit_question_request_key",
                activity
            ) { _, bundle ->
                when (bundle.getString("submit_question_state_key")) {
                    "submit_question_success_key" -> submitQuestionListener.onSuccess()
                    "submit_question_error_key" -> submitQuestionListener.onFail()
                }
            }
        }

        startSubmitQuestionFragment(
            activity.supportFragmentManager,
            TokenManager.getTokenBundle()?.refreshToken ?: "",
            TokenManager.getTokenBundle()?.accessToken ?: "",
            qnaSessionDetails,
            QnaColors(
                colorsPalette["mainColor"] ?: "",
                colorsPalette["buttonTextColor"] ?: "",
                colorsPalette["mainColorLighten"] ?: ""
            )
        )
    }

    private suspend fun fetchQnaSessionDetails(
        eventId: String,
        qnaSessionId: String,
        listener: QnaSessionDetailsListener
    ) {
        // The Error state object itself is passed to onFailure, so the caller gets its details.
        when (val qnaSessionDetailsUiState = qnaBySessionUseCase.getQnaBySession(eventId, qnaSessionId)) {
            is QnaSessionDetailsUiState.Success -> listener.onSuccess(qnaSessionDetailsUiState.qnaSessionDetailsUiModel)
            is QnaSessionDetailsUiState.Error -> listener.onFailure(qnaSessionDetailsUiState)
        }
    }

    // Tells the listener when one of the user's open questions comes back approved
    private suspend fun fetchApprovedQuestions() {
        val questionsByUserResponse = searchQuestionsUseCase.searchQuestionsByUser(
            qnaSessionDetails.eventId.toString(),
            qnaSessionDetails.id
        )
        // A failed search returns before the state is updated, so the previous successful list
        // stays the baseline.
        if (questionsByUserResponse !is QuestionsUiState.Success) return

        val previousQuestionsState = _postedQuestionsState.value
        _postedQuestionsState.value = questionsByUserResponse
        // Example: the first success after Loading replaces the state, then returns here without
        // any comparison.
        if (previousQuestionsState !is QuestionsUiState.Success) return

        // Example: the previous list has A Opened and B Approved, the new one has A Approved; A is
        // in openedQuestionIds, so the listener fires. It fires once per poll, however many
        // questions changed.
        val openedQuestionIds = previousQuestionsState.entities
            .filter { it.status == QuestionStatus.Opened.value }
            .map { it.id }
        val hasNewApprovedQuestions = questionsByUserResponse.entities
            .filter { it.status == QuestionStatus.Approved.value }
            .any { openedQuestionIds.contains(it.id) }
        if (hasNewApprovedQuestions) {
            qnaPostedQuestionsListener?.onPostedQuestion()
        }
    }

    private suspend fun fetchQuestionsByCreatedTime(
        searchQuestionNumber: Int,
        listener: QnaLastQuestionsListener
    ) {
        listener.onLastQuestions(
            searchQuestionsUseCase.searchQuestionsByCreatedTime(
                qnaSessionDetails.eventId.toString(),
                qnaSessionDetails.id,
                searchQuestionNumber
            )
        )
    }

    /**
     * Success carries no payload to the listener; the Error state is forwarded whole to onError.
     */
    private suspend fun submitUpVote(questionId: String, listener: QnaVoteQuestionListener) {
        when (val voteQuestionUiState = voteQuestionsUseCase.upVoteQuestion(
            eventId = qnaSessionDetails.eventId.toString(),
            qnaId = qnaSessionDetails.id,
            questionId = questionId
        )) {
            is VoteQuestionUiState.Success -> listener.onSuccess()
            is VoteQuestionUiState.Error -> listener.onError(voteQuestionUiState)
        }
    }

    /**
     * Mirrors submitUpVote but calls downVoteQuestion, with the same event and session IDs.
     */
    private suspend fun submitDownVote(questionId: String, listener: QnaVoteQuestionListener) {
        when (val voteQuestionUiState = voteQuestionsUseCase.downVoteQuestion(
            eventId = qnaSessionDetails.eventId.toString(),
            qnaId = qnaSessionDetails.id,
            questionId = questionId
        )) {
            is VoteQuestionUiState.Success -> listener.onSuccess()
            is VoteQuestionUiState.Error -> listener.onError(voteQuestionUiState)
        }
    }

    private fun reportQnaDialogAnalytics(questionId: String) {
        // An empty questionId means the whole module was opened, reported as VIEW_ALL; any other
        // ID means a single question card was opened, reported as CARD.
        if (questionId.isEmpty()) {
            reporter.reportOpenQnaModuleRNManagerButtonClick(qnaSessionDetails.id)
            reporter.reportQnaPageView(qnaSessionDetails, "VIEW_ALL")
        } else {
            reporter.reportOpenQnaScrollingQuestionRNManagerButtonClick(qnaSessionDetails.id)
            reporter.reportQnaPageView(qnaSessionDetails, "CARD")
        }
    }
}
