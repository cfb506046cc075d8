package com.syvonix.qna

import android.os.Looper
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.syvonix.qna.managers.QnaPostedQuestionsListener
import com.syvonix.qna.managers.SyvonixQnaReactNativeManager
import com.syvonix.qna.mappers.AnsweredQuestionsUiModelMapper
import com.syvonix.qna.mappers.ApprovedQuestionsUiModelMapper
import com.syvonix.qna.mappers.QnaBySessionUiModelMapper
import com.syvonix.qna.mappers.QuestionUiModelMapper
import com.syvonix.qna.mappers.UserQuestionsUiModelMapper
import com.syvonix.qna.models.uimodels.QnaSessionDetailsUiModel
import com.syvonix.qna.reporters.QnaReporter
import com.syvonix.qna.rest.QnaApi
import com.syvonix.qna.usecases.HighlightedQuestionUseCaseImpl
import com.syvonix.qna.usecases.QnaBySessionUseCaseImpl
import com.syvonix.qna.usecases.QuestionType
import com.syvonix.qna.usecases.QuestionsUiState
import com.syvonix.qna.usecases.SearchQuestionsUseCase
import com.syvonix.qna.usecases.SearchQuestionsUseCaseImpl
import com.syvonix.qna.usecases.SubmitQuestionUseCaseImpl
import com.syvonix.qna.usecases.VoteQuestionUseCaseImpl
import com.syvonix.qna.util.DateHelper
import com.syvonix.qna.util.Polling20Second
import com.syvonix.qna.viewmodels.QnaViewModel
import com.syvonix.qna.viewmodels.QuestionFilters
import com.syvonix.qna.viewmodels.SnackBarQuestionResultUiState
import com.syvonix.qna.viewmodels.SubmitQuestionState
import com.syvonix.restmanager.RestManager
import com.syvonix.restmanager.token.TokenManager
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendServer

/** The rules the Q&A jobs rest on, against the back-end stand-in, with the classes built by hand. */
@RunWith(RobolectricTestRunner::class)
class QnaRulesTest {

    /** Keeps the body of every search that got an answer. */
    private class RecordingQnaApi(private val api: QnaApi) : QnaApi by api {
        val searchBodies = CopyOnWriteArrayList<String>()
        override suspend fun searchQuestions(eventId: String, qnaId: String, searchQuestionsBody: JsonObject) =
            api.searchQuestions(eventId, qnaId, searchQuestionsBody).also { searchBodies += searchQuestionsBody.toString() }
    }

    private val details = QnaSessionDetailsUiModel("qna-7", 1, 100, 501, true, "Lena Berg", true, true)
    private val reporter = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(QnaReporter::class.java)) { _, _, _ -> null } as QnaReporter
    private lateinit var server: BackendServer
    private lateinit var api: RecordingQnaApi
    private lateinit var searchUseCase: SearchQuestionsUseCaseImpl
    private lateinit var viewModel: QnaViewModel

    @Before
    fun setUp() {
        QnaApp.setContext(ApplicationProvider.getApplicationContext())
        server = BackendServer.start()
        server.useAsSettings()
        val tokens = server.login(1001)
        TokenManager.saveTokens(tokens.refreshToken, tokens.accessToken)
        api = RecordingQnaApi(RestManager().retrofitMicroService.create(QnaApi::class.java))
        val questionMapper = QuestionUiModelMapper()
        searchUseCase = SearchQuestionsUseCaseImpl(
            Dispatchers.IO, api, ApprovedQuestionsUiModelMapper(questionMapper),
            AnsweredQuestionsUiModelMapper(questionMapper), UserQuestionsUiModelMapper(questionMapper)
        )
        viewModel = QnaViewModel(
            searchUseCase, VoteQuestionUseCaseImpl(Dispatchers.IO, api),
            SubmitQuestionUseCaseImpl(Dispatchers.IO, api, questionMapper),
            HighlightedQuestionUseCaseImpl(Dispatchers.IO, api, questionMapper), Polling20Second(), reporter
        )
        viewModel.setQnaSessionDetails(details)
    }

    @After
    fun tearDown() {
        viewModel.onStop()
        server.stop()
    }

    private fun waitUntil(condition: () -> Boolean) {
        repeat(750) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition not met")
    }

    private fun askedIds() = (viewModel._askedQuestionsState.value as? QuestionsUiState.Success)?.entities?.map { it.id }

    private fun <T> StateFlow<T>.watched(): StateFlow<T> = also { flow -> viewModel.viewModelScope.launch { flow.collect {} } }

    private fun body(order: String, answered: Boolean, status: String?, size: Int = 500) =
        """{"page":0,"size":$size,"orders":{"$order":"DESC"},"criteria":{"answered":$answered""" +
            (status?.let { ""","status":"$it"""" } ?: "") + "}}"

    @Test
    fun searchBodiesFollowTheTabAndTheOrder() {
        viewModel.fetchAskedQuestion()
        waitUntil { askedIds() != null }
        assertEquals(setOf(body("VOTE_COUNT", false, "APPROVED"), body("CREATED", false, null)), api.searchBodies.toSet())
        assertEquals(listOf("q-1", "q-4", "q-2"), askedIds())

        api.searchBodies.clear()
        viewModel.setSearchAskedQuestionsFilter(QuestionFilters.RecentlyAsked)
        waitUntil { askedIds() != null && api.searchBodies.size == 2 }
        assertTrue(body("CREATED", false, "APPROVED") in api.searchBodies)
        assertEquals(listOf("q-1", "q-4", "q-2"), askedIds())

        api.searchBodies.clear()
        viewModel.onTabClicked(1)
        waitUntil { viewModel.answeredQuestionsState.watched().value is QuestionsUiState.Success }
        assertEquals(listOf(body("CREATED", true, "APPROVED")), api.searchBodies.toList())
        val answered = (viewModel.answeredQuestionsState.value as QuestionsUiState.Success).entities.single()
        assertEquals("q-3" to "Yes, it will be online tomorrow.", answered.id to answered.answerText)

        api.searchBodies.clear()
        val latest = runBlocking { searchUseCase.searchQuestionsByCreatedTime("100", "qna-7", 1) }
        assertEquals(listOf(body("CREATED", false, "APPROVED", size = 1)), api.searchBodies.toList())
        assertEquals(listOf("q-2"), (latest as QuestionsUiState.Success).entities.map { it.id })
    }

    @Test
    fun askedListPutsThePinnedQuestionFirstThenMyOpenOnesThenTheApprovedOnes() {
        server.pinQuestion("q-2")
        viewModel.fetchAskedQuestion()
        waitUntil { askedIds() != null }

        val questions = (viewModel._askedQuestionsState.value as QuestionsUiState.Success).entities
        assertEquals(listOf("q-2", "q-4", "q-1"), questions.map { it.id })
        assertEquals(listOf(QuestionType.Highlighted, QuestionType.User, QuestionType.Approved), questions.map { it.type })
        assertEquals("Maja Lind", questions[1].fullName)
        assertEquals(mapOf("q-2" to "2", "q-1" to "5"), viewModel._askedVotesCountState.value)
        assertEquals(emptySet<String>(), viewModel._userLikesState.value)
    }

    @Test
    fun likeShowsAtOnceAndIsRolledBackWhenTheVoteFails() {
        viewModel.fetchAskedQuestion()
        waitUntil { askedIds() != null }

        viewModel.vote("q-2")
        assertEquals(setOf("q-2"), viewModel._userLikesState.value)
        assertEquals("3", viewModel._askedVotesCountState.value["q-2"])
        waitUntil {
            val byVotes = runBlocking { searchUseCase.searchQuestionsByVotes("100", "qna-7") } as QuestionsUiState.Success
            byVotes.entities.single { it.id == "q-2" }.let { it.isVotedByMe && it.voteCount == "3" }
        }
        assertEquals(setOf("q-2"), viewModel._userLikesState.value)

        server.stop()
        viewModel.vote("q-2")
        assertEquals(emptySet<String>(), viewModel._userLikesState.value)
        assertEquals("2", viewModel._askedVotesCountState.value["q-2"])
        waitUntil { viewModel._userLikesState.value == setOf("q-2") }
        assertEquals("3", viewModel._askedVotesCountState.value["q-2"])
    }

    @Test
    fun submittingSetsTheSentOrTheErrorStateAndKeepsTheDraftOnlyOnError() {
        val submitState = viewModel.submitQuestionState.watched()
        val snackBar = viewModel.snackBarState.watched()

        viewModel.saveQuestionText("Can I ask twice?")
        viewModel.submitQuestion("Can I ask twice?", isAnonymous = true)
        assertEquals(SubmitQuestionState.SubmittingState, submitState.value)
        waitUntil { submitState.value == SubmitQuestionState.SubmitSuccessState }
        assertEquals(SnackBarQuestionResultUiState.QnaSendQuestionSuccessState, snackBar.value)
        assertEquals("", viewModel.getSubmitQuestionText())

        viewModel.resetSubmitState()
        viewModel.saveQuestionText("  ")
        viewModel.submitQuestion("  ", isAnonymous = false)
        waitUntil { submitState.value == SubmitQuestionState.SubmitErrorState }
        assertEquals(SnackBarQuestionResultUiState.QnaSendQuestionErrorState, snackBar.value)
        assertEquals("  ", viewModel.getSubmitQuestionText())
    }

    @Test
    fun pollingTellsWhenMyOpenQuestionIsApprovedAndStopsOnStop() {
        val qnaBySession = QnaBySessionUseCaseImpl(Dispatchers.IO, api, QnaBySessionUiModelMapper())
        var userSearches = 0
        val countingSearchUseCase = object : SearchQuestionsUseCase by searchUseCase {
            override suspend fun searchQuestionsByUser(eventId: String, qnaId: String, pageSize: Int) =
                searchUseCase.searchQuestionsByUser(eventId, qnaId, pageSize).also { userSearches++ }
        }
        val manager = SyvonixQnaReactNativeManager(
            countingSearchUseCase, VoteQuestionUseCaseImpl(Dispatchers.IO, api), qnaBySession, Polling20Second(), Dispatchers.IO
        ).apply { reporter = this@QnaRulesTest.reporter }
        val tokens = TokenManager.getTokenBundle()!!
        manager.initQnaManager(tokens.refreshToken, tokens.accessToken, details, emptyMap())
        runBlocking { SubmitQuestionUseCaseImpl(Dispatchers.IO, api, QuestionUiModelMapper()).submitQuestion("100", "qna-7", "501", "Second one?", false) }
        var posted = 0

        manager.startPollingPostedQuestions(object : QnaPostedQuestionsListener {
            override fun onPostedQuestion() { posted++ }
        })
        waitUntil { userSearches == 1 }
        server.approveQuestion("q-4")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        waitUntil { posted == 1 }
        assertEquals(2, userSearches)

        manager.onStopPolling()
        server.approveQuestion("q-5")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40))
        Thread.sleep(300)
        assertEquals(2, userSearches)
        assertEquals(1, posted)
    }

    @Test
    fun relativeTimeText() {
        val end = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { set(2026, Calendar.DECEMBER, 10, 12, 0, 0) }
        fun before(seconds: Long) = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            .apply { timeInMillis = end.timeInMillis - seconds * 1000 }
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()

        assertEquals(
            listOf("Just now", "1 minute ago", "45 minutes ago", "3 hours ago", "1 day ago", "6 days ago", "Nov 30, 2026"),
            listOf(30L, 60L, 45 * 60L, 3 * 3600L, 86_400L, 6 * 86_400L, 10 * 86_400L).map {
                DateHelper.getMarginTime(before(it), end, context)
            }
        )
        assertFalse(DateHelper.getMarginTime(end, end, context).isEmpty())
    }
}
