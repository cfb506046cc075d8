/*
 * Tests two Q&A rules on their own. First, a QuestionView whose question is swapped through a
 * state holder must send each like to the question it shows at that moment. Second,
 * DateHelper.getMarginTime must turn an age into the right relative label. The view runs on a
 * Robolectric activity and is reached through the empty compose rule, while the time test needs
 * only fixed UTC calendars and the application context.
 */
package com.syvonix.qna

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import com.syvonix.qna.models.uimodels.QuestionUiModel
import com.syvonix.qna.theme.QnaColorsUiModel
import com.syvonix.qna.ui.questions.QuestionView
import com.syvonix.qna.usecases.QuestionType
import com.syvonix.qna.util.DateHelper
import java.util.Calendar
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The Q&A rules that the sheet and module tests (QnaSheetTest, QnaModuleTest) don't reach. */
@RunWith(RobolectricTestRunner::class)
class QnaRulesTest {

    /**
     * The rule is empty because the test sets its own content on an activity; the rule's finders
     * and touch input still reach that composition.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun aLikeGoesToTheQuestionNowShownInItsPlace() {
        // Only the id and the text vary, so the two questions can differ in a vote only by their
        // id.
        fun question(id: String, text: String) = QuestionUiModel(id, 1, 100, "qna-7", text, "APPROVED", 1002, "ATTENDEE",
            "Omar", "Haddad", "", "", "", false, false, false, "", "", "", "0", false, "Omar Haddad", "", QuestionType.Approved)
        val shown = mutableStateOf(question("q-1", "Will the slides be shared?"))
        val votes = mutableListOf<String>()
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            QuestionView(question = shown.value, localLikes = emptySet(), localVotesCount = emptyMap(), enableVote = true,
                qnaColors = QnaColorsUiModel("#3F51B5", "#FFFFFF", "#C5CAE9"), onQuestionVote = { votes += it })
        }
        // the like icon sits at the end of the question's first text line
        fun tapLike() {
            // The bounds come in dp relative to the root, and the tap lands 26 dp in from the
            // root's right edge and 26 dp below the text's top, converted to pixels.
            val text = compose.onNodeWithText(shown.value.text).getBoundsInRoot()
            compose.onRoot().performTouchInput { click(Offset(width - 26.dp.toPx(), (text.top + 26.dp).toPx())) }
        }

        tapLike()
        // This recomposes the same QuestionView with another question, so the second tap must
        // report q-2 and not the id the view was first composed with.
        shown.value = question("q-2", "What is on the roadmap?")
        tapLike()
        assertEquals(listOf("q-1", "q-2"), votes)
    }

    @Test
    fun relativeTimeText() {
        // The end is fixed in UTC, so the labels depend neither on the device's zone nor on the
        // clock. Each earlier time is derived from the end's milliseconds, so every gap is exact.
        val end = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { set(2026, Calendar.DECEMBER, 10, 12, 0, 0) }
        fun before(seconds: Long) = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            .apply { timeInMillis = end.timeInMillis - seconds * 1000 }
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()

        // For example, 60 s gives the singular "1 minute ago" and 86 400 s gives "1 day ago",
        // while ten days back leaves the relative labels for a month-day-year date.
        assertEquals(
            listOf("Just now", "1 minute ago", "45 minutes ago", "3 hours ago", "1 day ago", "6 days ago", "Nov 30, 2026"),
            listOf(30L, 60L, 45 * 60L, 3 * 3600L, 86_400L, 6 * 86_400L, 10 * 86_400L).map {
                DateHelper.getMarginTime(before(it), end, context)
            }
        )
        // A zero gap must still give some text.
        assertFalse(DateHelper.getMarginTime(end, end, context).isEmpty())
    }
}
