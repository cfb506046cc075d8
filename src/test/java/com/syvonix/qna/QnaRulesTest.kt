package com.syvonix.qna

import androidx.test.core.app.ApplicationProvider
import com.syvonix.qna.util.DateHelper
import java.util.Calendar
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the Q&A jobs rest on that the job tests (QnaSheetJobsTest, QnaModuleJobsTest) don't reach. */
@RunWith(RobolectricTestRunner::class)
class QnaRulesTest {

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
