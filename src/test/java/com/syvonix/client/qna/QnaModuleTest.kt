/*
 * Calls QnaManagerNativeModule as the JS app does, through the TestProgram host, and checks
 * callback results, events sent to JS and analytics at the collector. answer turns a pair of
 * failure and success callbacks into one result by waiting until either is called. latest builds
 * on answer to list questions, and collected decodes the collector's payloads for one schema. Most
 * tests call host.initQna first; without it the module's first call throws, as the first test
 * checks. The host is created lazily for each test, while the server is shared by the class.
 */
package com.syvonix.client.qna

import android.os.Looper
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.google.gson.JsonParser
import java.time.Duration
import org.altaren.events.MainApplication
import org.altaren.events.TestProgram
import org.altaren.events.TestProgram.Recorder
import org.altaren.events.TestProgram.ask
import org.altaren.events.TestProgram.host
import org.altaren.events.TestProgram.server
import org.altaren.events.TestProgram.settle
import org.altaren.events.TestProgram.tokens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Q&A native module called as the JS app calls it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class QnaModuleTest {

    companion object {
        @BeforeClass @JvmStatic fun backend() { TestProgram.server }
    }

    /**
     * Created on first use, so the first test can call the module before initQna.
     */
    private val host by lazy { host() }

    /** Calls a @ReactMethod with (failure, success) callbacks; which one was called, with what. */
    private fun answer(call: (Callback, Callback) -> Unit): Pair<String, List<Any?>> {
        val failure = Recorder()
        val success = Recorder()
        call(failure, success)
        settle(10_000) { failure.calls.isNotEmpty() || success.calls.isNotEmpty() }
        // Success wins if both callbacks ran; single fails the test if the chosen callback ran
        // more than once.
        return if (success.calls.isNotEmpty()) "success" to success.calls.single() else "failure" to failure.calls.single()
    }

    /**
     * Asks for the n newest questions and unpacks the success callback's single ReadableArray into
     * its maps; a failure answer makes the cast throw.
     */
    private fun latest(n: Int) = (answer { f, s -> host.qna.getQuestionsByCreatedTime(n, f, s) }.second.single() as ReadableArray)
        .let { array -> (0 until array.size()).map { array.getMap(it)!! } }

    /** The collector's events of one schema: their data and context entities, as JSON text. */
    private fun collected(name: String) = server.collectedEvents().mapNotNull { payload ->
        val event = JsonParser.parseString(payload["ue_pr"] as? String ?: return@mapNotNull null).asJsonObject["data"].asJsonObject
        // Payloads without ue_pr are skipped, as are events of other schemas; for example, the
        // name qna_page_view matches only iglu:com.syvonix/qna_page_view/jsonschema/1-0-0.
        if (event["schema"].asString != "iglu:com.syvonix/$name/jsonschema/1-0-0") return@mapNotNull null
        // Each context entity is keyed by the second segment of its schema, so
        // iglu:com.syvonix/session/jsonschema/1-0-0 gives session.
        event["data"].toString() to JsonParser.parseString(payload["co"] as String).asJsonObject["data"].asJsonArray
            .map { it.asJsonObject }.associate { it["schema"].asString.split("/")[1] to it["data"].toString() }
    }

    /**
     * The three context entities that each manager event must carry, in the form collected
     * produces.
     */
    private val managerEntities = mapOf(
        "session" to """{"session_id":"501"}""", "page_view" to """{"page":"SESSION_RING"}""", "app_status" to """{"is_in_foreground":true}"""
    )

    @Test
    fun initQnaManagerIsNeededFirstAndReportsTheSessionPageView() {
        // Before initQna, the first call into the module throws an ExceptionInInitializerError.
        assertThrows(ExceptionInInitializerError::class.java) { host.qna.getQuestionsByCreatedTime(2, Recorder(), Recorder()) }
        // Counted first so that only events after initQna count, since the shared server may hold
        // events from earlier tests.
        val before = collected("session_rn_manager_page_view").size

        host.initQna()

        settle(30_000) { collected("session_rn_manager_page_view").size > before }
        assertEquals("""{"session_id":"501"}""" to managerEntities, collected("session_rn_manager_page_view").last())
        assertEquals("success", answer { f, s -> host.qna.getQuestionsByCreatedTime(2, f, s) }.first)
    }

    @Test
    fun sessionDetailsForJs() {
        val (result, args) = answer { f, s -> host.qna.getQnaSessionDetails(tokens(), 100, 501, f, s) }

        val details = args.single() as ReadableMap
        assertEquals("success", result)
        assertEquals(
            listOf("qna-7", "Lena Berg", true, true, true),
            listOf(details.getString("id"), details.getString("moderatorName"), details.getBoolean("enableVote"),
                details.getBoolean("enableQuestionSubmission"), details.getBoolean("enableAnonymousQuestions"))
        )
    }

    @Test
    fun latestQuestionsForJs() {
        host.initQna()
        // Three questions are asked and only two are approved, so latest(2) must return the
        // approved ones, newest first.
        val older = ask("Is the venue step-free?")
        val newer = ask("Where is the cloakroom?")
        ask("Still waiting for the moderator?")
        server.approveQuestion(older)
        server.approveQuestion(newer)

        val questions = latest(2)

        assertEquals(
            listOf(newer to "Where is the cloakroom?", older to "Is the venue step-free?"),
            questions.map { it.getString("id") to it.getString("text") }
        )
    }

    @Test
    fun pollingTellsJsWhenMyQuestionIsPosted() {
        host.initQna()
        val first = ask("Will this one be posted?")
        val second = ask("And this one, after polling stopped?")
        // Polling starts with both questions waiting, and only the first is approved while it
        // runs, so exactly one posted event is expected.
        host.qna.startPollingPostedQuestions()
        settle(300)
        latest(1) // the back end answers in turn: the first poll has seen both questions waiting
        server.approveQuestion(first)

        // Advancing the main looper's clock by 20 seconds lets the poll's delayed runs fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        settle(10_000) { host.events(QnaManagerNativeModule.SUBMIT_QUESTION_STATE_UPDATE).isNotEmpty() }
        host.qna.stopPolling()
        server.approveQuestion(second)
        // Forty more seconds after stopPolling: a poll still running here would report the second
        // approval as another event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40))
        settle(1000)

        assertEquals(listOf("posted"),
            host.events(QnaManagerNativeModule.SUBMIT_QUESTION_STATE_UPDATE).map { (it as ReadableMap).getString("toastType") })
    }

    @Test
    fun voteUpAndDownFromJs() {
        host.initQna(userProfileId = 1005)
        // Vote count and own-vote flag of q-1 and q-2, read from the 50 newest questions;
        // voteCount arrives as a string.
        fun votes() = latest(50).filter { it.getString("id") in setOf("q-1", "q-2") }
            .associate { it.getString("id") to (it.getString("voteCount")!!.toInt() to it.getBoolean("isVotedByMe")) }
        val before = votes()

        assertEquals("success" to emptyList<Any?>(), answer { f, s -> host.qna.upVoteQuestion("q-1", f, s) })
        assertEquals("success" to emptyList<Any?>(), answer { f, s -> host.qna.upVoteQuestion("q-2", f, s) })
        assertEquals("success" to emptyList<Any?>(), answer { f, s -> host.qna.downVoteQuestion("q-2", f, s) })
        val (result, args) = answer { f, s -> host.qna.upVoteQuestion("q-404", f, s) }

        // q-1 gains one vote and is marked as the user's own; q-2, voted up and then down, ends
        // where it started.
        assertEquals(mapOf("q-1" to (before["q-1"]!!.first + 1 to true), "q-2" to before["q-2"]), votes())
        // An unknown id calls the failure callback with a map whose code is 404.
        assertEquals("failure" to 404, result to (args.single() as ReadableMap).getInt("code"))
    }

    @Test
    fun qnaAnalyticsReachTheCollector() {
        host.initQna()
        answer { f, s -> host.qna.upVoteQuestion("q-1", f, s) }
        host.qna.showQnaQuestion("q-2")
        host.qna.showSubmitQuestionScreen()

        val expected = mapOf(
            "like_rn_manager_button_click" to """{"qna_id":"qna-7","question_id":"q-1"}""",
            "open_qna_scrolling_question_rn_manager_button_click" to """{"qna_id":"qna-7"}""",
            "qna_page_view" to """{"qna_id":"qna-7","session_id":501,"event_id":100,"source":"CARD"}""",
            "ask_question_rn_manager_button_click" to """{"qna_id":"qna-7"}""",
            "submit_question_page_view" to
                """{"qna_id":"qna-7","session_id":501,"event_id":100,"source":"SESSION_ENGAGEMENT_PANEL_BOTTOM"}""",
        )
        // Waits until every expected data appears under its schema. The assertion then takes, per
        // name, the last event with matching data, falling back to the last event of that name so
        // that a mismatch shows what did arrive.
        settle(30_000) { expected.all { (name, data) -> collected(name).any { it.first == data } } }
        assertEquals(expected.mapValues { it.value to managerEntities },
            expected.mapValues { (name, data) -> collected(name).lastOrNull { it.first == data } ?: collected(name).lastOrNull() })
    }

    @Test
    fun anExpiredAccessTokenIsRefreshedAndTheCallSucceeds() {
        host.initQna()
        // Read before the tokens expire, so the test can check that the call causes exactly one
        // refresh.
        val refreshes = server.refreshes
        server.expireAccessTokens()

        // The call made after the tokens expire still returns two questions.
        assertEquals(2, latest(2).size)
        assertEquals(refreshes + 1, server.refreshes)
    }
}
