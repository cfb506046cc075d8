/*
 * Checks that a Q&A like and a chat channel opening, reported through the real reporter classes,
 * reach the test collector with the right event data and context entities. Both reporters share
 * one Snowplow reporter built through the Dagger factory, but each has its own
 * AnalyticsReporterImpl. The test then polls the collector for up to 30 seconds until both events
 * appear. Events collected before the test, and any that match neither expected payload, are
 * ignored.
 */
package com.syvonix.analytics

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import com.syvonix.analytics.hilt.AppStatusProviderImpl
import com.syvonix.analytics.hilt.ReportingModule
import com.syvonix.analytics.hilt.ReportingModule_ProvideSnowplowReporterFactory
import com.syvonix.chat.SessionChatTest
import com.syvonix.chat.util.ChatReporterImpl
import com.syvonix.qna.reporters.QnaReporterImpl
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.altaren.events.TestProgram

/**
 * Robolectric supplies the application context that the reporter factory needs.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyticsReportingTest {

    @Test
    fun qnaAndChatReportsReachTheCollectorWithTheirContextEntities() {
        // the collector the program reports to: Snowplow keeps one event store per process
        val server = TestProgram.server.apply { useAsSettings() }
        val before = server.collectedEvents().size // other tests' reports reach the same collector
        run {
            // built as the Dagger component builds them
            val snowplowReporter = ReportingModule_ProvideSnowplowReporterFactory.provideSnowplowReporter(
                ReportingModule(), ApplicationProvider.getApplicationContext<Context>()
            )
            // Each call builds a fresh AnalyticsReporterImpl, so entities added to one reporter
            // stay out of the other's events: the expected maps hold the session only on the like
            // and the user only on the channel opening.
            fun analyticsReporter() = AnalyticsReporterImpl(snowplowReporter, AppStatusProviderImpl(), Dispatchers.IO)

            QnaReporterImpl(analyticsReporter()).apply {
                // Becomes the session entity {"session_id":"501"} on this reporter's events.
                addSessionContextEntity("501")
                reportLikeButtonClick(qnaId = "qna-7", questionId = "q-1")
            }
            ChatReporterImpl(analyticsReporter()).apply {
                // Becomes the user entity {"user_id":"1001"}, which opened() also looks for.
                addUserContextEntity("1001")
                reportOpenChannelButtonClick(SessionChatTest.KEYNOTE, "Opening keynote")
            }

            // E.g. "like_button_click" becomes
            // "iglu:com.syvonix/like_button_click/jsonschema/1-0-0"; received() keeps only these
            // two schemas.
            val names = listOf("like_button_click", "open_channel_button_click").map { "iglu:com.syvonix/$it/jsonschema/1-0-0" }
            // True when the value under key is a string containing part; a missing or non-string
            // value counts as empty.
            fun Map<String, Any?>.has(key: String, part: String) = part in (this[key] as? String).orEmpty()
            // The closing quote makes the match exact, so an id such as "q-12" would not count as
            // "q-1".
            fun liked(payload: Map<String, Any?>) = payload.has("ue_pr", "q-1\"")
            // Both conditions must hold: the channel name in the event and user 1001 in the
            // contexts.
            fun opened(payload: Map<String, Any?>) = payload.has("ue_pr", "Opening keynote") && payload.has("co", "1001")
            // Maps each event's schema to its data and its context entities keyed by schema. ue_pr
            // and co are JSON strings, each wrapping its content in a "data" field. A later event
            // with the same schema overwrites an earlier one.
            fun received() = server.collectedEvents().drop(before).filter { liked(it) || opened(it) }.associate { payload ->
                val event = JsonParser.parseString(payload["ue_pr"] as String).asJsonObject["data"].asJsonObject
                val entities = JsonParser.parseString(payload["co"] as String).asJsonObject["data"].asJsonArray
                    .map { it.asJsonObject }.associate { it["schema"].asString to it["data"] }
                event["schema"].asString to (event["data"] to entities)
            }.filterKeys { it in names }
            // Reporting runs on Dispatchers.IO, so events reach the collector later; this waits up
            // to 30 seconds, checking every 100 ms.
            val deadline = System.currentTimeMillis() + 30_000
            while (received().size < 2 && System.currentTimeMillis() < deadline) Thread.sleep(100)
            // Runs even if the deadline passed, so a failure shows what did arrive; JsonElement
            // equality is structural, and an extra or missing context entity fails the test.
            assertEquals(
                mapOf(
                    "iglu:com.syvonix/like_button_click/jsonschema/1-0-0" to (
                        json("""{"qna_id":"qna-7","question_id":"q-1"}""") to mapOf(
                            "iglu:com.syvonix/session/jsonschema/1-0-0" to json("""{"session_id":"501"}"""),
                            "iglu:com.syvonix/app_status/jsonschema/1-0-0" to json("""{"is_in_foreground":true}""")
                        )),
                    "iglu:com.syvonix/open_channel_button_click/jsonschema/1-0-0" to (
                        json("""{"channel_id":"${SessionChatTest.KEYNOTE}","channel_name":"Opening keynote"}""") to mapOf(
                            "iglu:com.syvonix/user/jsonschema/1-0-0" to json("""{"user_id":"1001"}"""),
                            "iglu:com.syvonix/app_status/jsonschema/1-0-0" to json("""{"is_in_foreground":true}""")
                        ))
                ),
                received()
            )
        }
    }

    /**
     * Parses expected JSON into JsonElement so it compares structurally with the collected
     * payloads.
     */
    private fun json(text: String) = JsonParser.parseString(text)
}
