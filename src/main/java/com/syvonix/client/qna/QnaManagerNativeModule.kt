/*
 * Bridges a native Q&A manager to React Native JavaScript. Each bridge method reads plain values
 * or ReadableMaps, calls the manager resolved from the Hilt application graph, and turns listener
 * results into callback invocations or device events. Single-shot calls (session details, question
 * list, votes) answer through the failure or success Callback pair. Ongoing activity (posted
 * questions, dialog close, submit result) is pushed as SUBMIT_QUESTION_STATE_UPDATE or
 * QNA_STATE_UPDATE events. A shared polling flag set by startPollingPostedQuestions and cleared by
 * stopPolling tells the host lifecycle callbacks whether to stop polling on pause and restart it
 * on resume.
 */
package com.syvonix.client.qna

import androidx.appcompat.app.AppCompatActivity
import com.syvonix.client.NativeModulesHelper
import com.syvonix.qna.managers.SyvonixQnaManager
import com.syvonix.qna.managers.QnaDialogListener
import com.syvonix.qna.managers.QnaLastQuestionsListener
import com.syvonix.qna.managers.QnaPostedQuestionsListener
import com.syvonix.qna.managers.QnaSessionDetailsListener
import com.syvonix.qna.managers.QnaSubmitQuestionListener
import com.syvonix.qna.managers.QnaVoteQuestionListener
import com.syvonix.qna.models.uimodels.QnaSessionDetailsUiModel
import com.syvonix.qna.usecases.QnaSessionDetailsUiState
import com.syvonix.qna.usecases.QuestionsUiState
import com.syvonix.qna.usecases.VoteQuestionUiState
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.modules.core.DeviceEventManagerModule
import dagger.hilt.android.EntryPointAccessors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The module registers itself as a lifecycle listener during construction, so host pause and
 * resume reach it until onHostDestroy unregisters it.
 */
class QnaManagerNativeModule(context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context), LifecycleEventListener {

    /**
     * Hilt entry point that getQnaManager passes to EntryPointAccessors.fromApplication to fetch
     * the manager outside constructor injection.
     */
    interface QnaModuleEntryPoint {
        fun qnaManager(): SyvonixQnaManager
    }

    /**
     * Records whether JavaScript currently wants polling. onHostResume and onHostPause read it, so
     * polling is suspended in the background only if it was requested.
     */
    private val isStartedPolling = AtomicBoolean(false)

    init {
        reactApplicationContext.addLifecycleEventListener(this)
    }

    /**
     * Property initializers and init blocks run in declaration order, so this lookup happens after
     * the listener registration above and uses the context already set by the superclass
     * constructor.
     */
    private val qnaManager: SyvonixQnaManager = getQnaManager()

    /**
     * The same listener instance is passed on every start call, from JavaScript and from
     * onHostResume. Each posted question emits a toastType of "posted".
     */
    private val qnaPostedQuestionsListener: QnaPostedQuestionsListener = object :
        QnaPostedQuestionsListener {
        override fun onPostedQuestion() {
            sendEvent(
                reactApplicationContext, SUBMIT_QUESTION_STATE_UPDATE, getQuestionStateResult(
                    QuestionState.Posted
                )
            )

        }
    }

    private fun getQnaManager() =
        EntryPointAccessors.fromApplication(
            reactApplicationContext,
            QnaModuleEntryPoint::class.java
        ).qnaManager()

    /**
     * Event names and payload keys shared with the JavaScript side. Submit-state events carry
     * TOAST_TYPE set to one of the three state strings below.
     */
    companion object {
        const val SUBMIT_QUESTION_STATE_UPDATE = "SUBMIT_QUESTION_STATE_UPDATE"
        const val QNA_STATE_UPDATE = "QNA_STATE_UPDATE"
        const val QNA_EVENT_TYPE = "qnaEventType"
        const val QNA_CLOSED_EVENT = "qnaClosed"
        const val TOAST_TYPE = "toastType"

        const val SUBMIT_QUESTION_POSTED_STATE = "posted"
        const val SUBMIT_QUESTION_SENT_STATE = "sent"
        const val SUBMIT_QUESTION_FAILED_STATE = "failed"
    }

    /**
     * Converted to its string form by getQuestionStateResult.
     */
    enum class QuestionState {
        Posted, Sent, Failed
    }

    @ReactMethod
    fun initQnaManager(
        tokensReadableMap: ReadableMap,
        qnaSessionDetailsMap: ReadableMap,
        colorsPalette: ReadableMap
    ) {
        // A missing token becomes an empty string rather than aborting the call.
        val accessToken = tokensReadableMap.getString("access_token") ?: ""
        val refreshToken = tokensReadableMap.getString("refresh_token") ?: ""
        qnaManager.initQnaManager(
            refreshToken = refreshToken,
            accessToken = accessToken,
            qnaSessionDetails = QnaSessionDetailsUiModel(
                id = qnaSessionDetailsMap.getString("id") ?: "",
                accountId = qnaSessionDetailsMap.getInt("accountId").toLong(),
                eventId = qnaSessionDetailsMap.getInt("eventId").toLong(),
                sessionId = qnaSessionDetailsMap.getInt("sessionId").toLong(),
                enableVote = qnaSessionDetailsMap.getBoolean("enableVote"),
                moderatorName = qnaSessionDetailsMap.getString("moderatorName") ?: "",
                enableQuestionSubmission = qnaSessionDetailsMap.getBoolean("enableQuestionSubmission"),
                enableAnonymousQuestions = qnaSessionDetailsMap.getBoolean("enableAnonymousQuestions")
            ),
            colorsPalette = hashMapOf(
                "mainColor" to (colorsPalette.getString("mainColor") ?: ""),
                "buttonTextColor" to (colorsPalette.getString("buttonTextColor") ?: ""),
                "mainColorLighten" to (colorsPalette.getString("mainColorLighten") ?: ""),
            )
        )
    }

    @ReactMethod
    fun getQnaSessionDetails(
        tokensReadableMap: ReadableMap,
        eventId: Int,
        qnaSessionId: Int,
        failureCallback: Callback,
        successCallback: Callback
    ) {
        val accessToken = tokensReadableMap.getString("access_token") ?: ""
        val refreshToken = tokensReadableMap.getString("refresh_token") ?: ""
        // The numeric ids are passed to the manager as their decimal strings, for example eventId
        // 42 becomes "42".
        qnaManager.getQnaSessionDetails(
            refreshToken,
            accessToken,
            eventId.toString(),
            qnaSessionId.toString(),
            object : QnaSessionDetailsListener {
                override fun onSuccess(qnaSessionDetailsUiModel: QnaSessionDetailsUiModel) {
                    // If the model cannot be converted to a map, neither callback is invoked.
                    NativeModulesHelper.convertToWritableMap(qnaSessionDetailsUiModel)?.let {
                        successCallback.invoke(it)
                    }
                }

                override fun onFailure(error: QnaSessionDetailsUiState.Error) {
                    val errorWritableMap = Arguments.createMap().apply {
                        // A null error code is reported to JavaScript as 0.
                        putInt("code", error.code ?: 0)
                        putString("message", error.message)
                    }
                    failureCallback.invoke(errorWritableMap)
                }
            })
    }

    @ReactMethod
    fun getQuestionsByCreatedTime(
        questionsNumber: Int, failureCallback: Callback, successCallback: Callback
    ) {

        qnaManager.getQuestionsByCreatedTime(
            questionsNumber,
            object : QnaLastQuestionsListener {
                override fun onLastQuestions(questionsUiState: QuestionsUiState) {
                    // Any state other than Success is cast to Error and reported through
                    // failureCallback.
                    if (questionsUiState is QuestionsUiState.Success) {
                        val questionsList = questionsUiState.entities
                        val resultQuestionsList: WritableArray = WritableNativeArray()
                        // Questions whose conversion returns null are skipped, so the array can be
                        // shorter than the entity list.
                        questionsList.forEach {
                            NativeModulesHelper.convertToWritableMap(it)?.let { question ->
                                resultQuestionsList.pushMap(question)
                            }
                        }
                        successCallback.invoke(resultQuestionsList)
                    } else {
                        val error = (questionsUiState as QuestionsUiState.Error)
                        val errorWritableMap = Arguments.createMap().apply {
                            putInt("code", error.code ?: 0)
                            putString("message", error.message)
                        }
                        failureCallback.invoke(errorWritableMap)
                    }
                }
            })
    }

    @ReactMethod
    fun startPollingPostedQuestions() {
        // Sets the flag before starting, so a later pause and resume stop and restart polling with
        // the same listener.
        isStartedPolling.getAndSet(true)
        qnaManager.startPollingPostedQuestions(qnaPostedQuestionsListener)
    }

    @ReactMethod
    fun downVoteQuestion(questionId: String, failureCallback: Callback, successCallback: Callback) {
        qnaManager.downVoteQuestion(
            questionId,
            object : QnaVoteQuestionListener {
                override fun onSuccess() {
                    // Success carries no arguments.
                    successCallback.invoke()
                }

                override fun onError(error: VoteQuestionUiState.Error) {
                    val errorWritableMap = Arguments.createMap().apply {
                        putInt("code", error.code ?: 0)
                        putString("message", error.message)
                    }
                    failureCallback.invoke(errorWritableMap)
                }
            }
        )
    }

    @ReactMethod
    fun upVoteQuestion(questionId: String?, failureCallback: Callback, successCallback: Callback) {
        qnaManager.upVoteQuestion(
            questionId!!,
            object : QnaVoteQuestionListener {
                override fun onSuccess() {
                    successCallback.invoke()
                }

                override fun onError(error: VoteQuestionUiState.Error) {
                    val errorWritableMap = Arguments.createMap().apply {
                        putInt("code", error.code ?: 0)
                        putString("message", error.message)
                    }
                    failureCallback.invoke(errorWritableMap)
                }
            }
        )
    }

    @ReactMethod
    fun stopPolling() {
        // Once the flag is cleared, later pause and resume events no longer touch polling.
        isStartedPolling.getAndSet(false)
        qnaManager.onStopPolling()
    }

    @ReactMethod
    fun showQnaScreen() {
        // Delegates with an empty id, the same value showQnaQuestion substitutes for a null id.
        showQnaQuestion("")
    }

    @ReactMethod
    fun showQnaQuestion(questionId: String?) {
        (reactApplicationContext.currentActivity as? AppCompatActivity)?.let { currentActivity ->

            qnaManager.startQnaBottomSheetDialogFragment(
                currentActivity,
                questionId ?: "",
                object : QnaDialogListener {
                    override fun onDialogClosed() {
                        // A dialog close reaches JavaScript as QNA_STATE_UPDATE with qnaEventType
                        // "qnaClosed".
                        val eventParams = Arguments.createMap().apply {
                            putString(QNA_EVENT_TYPE, QNA_CLOSED_EVENT)
                        }
                        sendEvent(reactApplicationContext, QNA_STATE_UPDATE, eventParams)
                    }
                }
            )
        }
    }

    @ReactMethod
    fun showSubmitQuestionScreen() {
        (reactApplicationContext.currentActivity as? AppCompatActivity)?.let { currentActivity ->
            qnaManager.showSubmitQuestionDialogFragment(
                currentActivity,
                object : QnaSubmitQuestionListener {
                    override fun onSuccess() {
                        // A successful submit is reported with toastType "sent".
                        sendEvent(
                            reactApplicationContext,
                            SUBMIT_QUESTION_STATE_UPDATE,
                            getQuestionStateResult(QuestionState.Sent)
                        )
                    }

                    override fun onFail() {
                        // A failed submit is reported with toastType "failed".
                        sendEvent(
                            reactApplicationContext,
                            SUBMIT_QUESTION_STATE_UPDATE,
                            getQuestionStateResult(QuestionState.Failed)
                        )
                    }
                }
            )
        }
    }

    override fun onHostResume() {
        // Restarts polling only if JavaScript started it and has not stopped it. onHostPause stops
        // the manager's polling but keeps the flag set.
        if (isStartedPolling.get()) {
            qnaManager.startPollingPostedQuestions(qnaPostedQuestionsListener)
        }
    }

    override fun onHostPause() {
        // Stops the manager's polling while the flag stays true, so onHostResume can restart it.
        if (isStartedPolling.get()) {
            qnaManager.onStopPolling()
        }
    }

    override fun onHostDestroy() {
        // Removes the listener that was added in init, so the destroyed host stops receiving
        // callbacks.
        reactApplicationContext.removeLifecycleEventListener(this)
    }

    /**
     * JavaScript looks up this module under this name.
     */
    override fun getName() = "QnaManagerNativeModule"

    private fun sendEvent(
        reactContext: ReactContext, eventName: String, params: WritableMap
    ) {
        // Events go through the RCTDeviceEventEmitter, so JavaScript receives them by subscribing
        // to the event name.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(
            eventName, params
        )
    }

    /**
     * Builds a one-key payload. For example, QuestionState.Sent yields a map with toastType set to
     * "sent".
     */
    private fun getQuestionStateResult(questionState: QuestionState): WritableMap =
        Arguments.createMap().apply {
            when (questionState) {
                QuestionState.Posted -> {
                    putString(TOAST_TYPE, SUBMIT_QUESTION_POSTED_STATE)
                }

                QuestionState.Sent -> {
                    putString(TOAST_TYPE, SUBMIT_QUESTION_SENT_STATE)
                }

                QuestionState.Failed -> {
                    putString(TOAST_TYPE, SUBMIT_QUESTION_FAILED_STATE)
                }
            }
        }
}
