package com.syvonix.analytics

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import com.syvonix.analytics.hilt.AppStatusProviderImpl
import com.syvonix.analytics.hilt.ReportingModule
import com.syvonix.analytics.hilt.ReportingModule_ProvideSnowplowReporterFactory
import com.syvonix.qna.reporters.QnaReporterImpl
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class AnalyticsReportingTest {

    @Test
    fun qnaReportsReachTheCollectorWithTheirContextEntities() {
        val server = BackendServer.start().apply { useAsSettings() }
        try {
            // built as the Dagger component builds them
            val snowplowReporter = ReportingModule_ProvideSnowplowReporterFactory.provideSnowplowReporter(
                ReportingModule(), ApplicationProvider.getApplicationContext<Context>()
            )
            fun analyticsReporter() = AnalyticsReporterImpl(snowplowReporter, AppStatusProviderImpl(), Dispatchers.IO)

            QnaReporterImpl(analyticsReporter()).apply {
                addSessionContextEntity("501")
                reportLikeButtonClick(qnaId = "qna-7", questionId = "q-1")
            }

            val deadline = System.currentTimeMillis() + 30_000
            while (server.collectedEvents().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(100)

            val received = server.collectedEvents().associate { payload ->
                val event = JsonParser.parseString(payload["ue_pr"] as String).asJsonObject["data"].asJsonObject
                val entities = JsonParser.parseString(payload["co"] as String).asJsonObject["data"].asJsonArray
                    .map { it.asJsonObject }.associate { it["schema"].asString to it["data"] }
                event["schema"].asString to (event["data"] to entities)
            }
            assertEquals(
                mapOf(
                    "iglu:com.syvonix/like_button_click/jsonschema/1-0-0" to (
                        json("""{"qna_id":"qna-7","question_id":"q-1"}""") to mapOf(
                            "iglu:com.syvonix/session/jsonschema/1-0-0" to json("""{"session_id":"501"}"""),
                            "iglu:com.syvonix/app_status/jsonschema/1-0-0" to json("""{"is_in_foreground":true}""")
                        ))
                ),
                received
            )
        } finally {
            server.stop()
        }
    }

    private fun json(text: String) = JsonParser.parseString(text)
}
