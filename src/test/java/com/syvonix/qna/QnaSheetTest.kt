/*
 * Drives the Q&A sheet and the submit dialog the way the JS app does: calls go through
 * QnaManagerNativeModule, and replies come from the shared back-end server. Each test opens the
 * sheet, then reads texts, positions, colours and emitted events through the Compose semantics of
 * the top dialog. Taps on the tabs and the like icon are sent as real touch events, because those
 * take pointer input. Several tests make auth fail on purpose by saving an unissued refresh token
 * and expiring access tokens. The tall default screen keeps the whole sheet laid out, so items can
 * be found and compared by position.
 */
package com.syvonix.qna

import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import androidx.fragment.app.DialogFragment
import com.facebook.react.bridge.ReadableMap
import com.syvonix.client.qna.QnaManagerNativeModule
import com.syvonix.restmanager.token.TokenManager
import java.time.Duration
import org.altaren.events.MainApplication
import org.altaren.events.TestProgram
import org.altaren.events.TestProgram.ask
import org.altaren.events.TestProgram.click
import org.altaren.events.TestProgram.dialogOf
import org.altaren.events.TestProgram.host
import org.altaren.events.TestProgram.nodes
import org.altaren.events.TestProgram.server
import org.altaren.events.TestProgram.settle
import org.altaren.events.TestProgram.text
import org.altaren.events.TestProgram.texts
import org.altaren.events.TestProgram.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Q&A sheet and the submit dialog, opened from the native module as the JS app opens them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class, qualifiers = "w360dp-h3000dp")
class QnaSheetTest {

    /**
     * Touching TestProgram.server before any test starts the server and sets it into the settings
     * before MainApplication builds its graph. The constants are seed questions: SLIDES and
     * ROADMAP are approved, and MY_OPEN_ONE is the signed-in attendee's question still waiting for
     * approval.
     */
    companion object {
        @BeforeClass @JvmStatic fun backend() { TestProgram.server }
        const val SLIDES = "Will the slides be shared?"
        const val ROADMAP = "What is on the roadmap for next year?"
        const val MY_OPEN_ONE = "How do you test the chat?"
    }

    private val host by lazy { host().apply { initQna(mainColor = "#D81B60") } }
    @Before fun signIn() { host }

    /**
     * An empty id opens the full sheet, and any other id opens the sheet at that question. The
     * wait ends once the until text is placed in the top dialog, and runCatching covers the
     * moments when no dialog exists yet.
     */
    private fun open(questionId: String = "", until: String = SLIDES): View {
        if (questionId.isEmpty()) host.qna.showQnaScreen() else host.qna.showQnaQuestion(questionId)
        settle(10_000) { runCatching { top(dialogOf(host.main), until) < Float.MAX_VALUE }.getOrDefault(false) }
        return dialogOf(host.main)
    }

    private fun node(view: View, text: String) = nodes(view).first { text(it) == text }
    /**
     * This gives Float.MAX_VALUE when the text is missing or not placed. That sorts such texts
     * last and keeps open's wait going.
     */
    private fun top(view: View, text: String) = nodes(view).firstOrNull { text(it) == text && it.layoutInfo.isPlaced }?.boundsInWindow?.top ?: Float.MAX_VALUE
    /**
     * Moves the main looper's clock on by 20 s, so work the sheet has scheduled within that time
     * runs.
     */
    private fun idle20s() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
    /**
     * Collects the toastType of every submit-state event, in the order they were emitted.
     */
    private fun toastTypes() = host.events(QnaManagerNativeModule.SUBMIT_QUESTION_STATE_UPDATE).map { (it as ReadableMap).getString("toastType") }

    /** A finger's tap (the tabs and the like icon take pointer input, not clicks). */
    private fun tap(view: View, x: Float, y: Float) {
        // The down and the up share one down time and one point, and both are marked as
        // touchscreen input so Compose treats them as a finger. Each event is recycled once it has
        // been dispatched.
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            MotionEvent.obtain(time, time + 20, action, x, y, 0).apply { source = InputDevice.SOURCE_TOUCHSCREEN }
                .also { view.dispatchTouchEvent(it) }.recycle()
        }
        settle(500)
    }

    private fun tapText(view: View, text: String) = node(view, text).boundsInWindow.center.let { tap(view, it.x, it.y) }

    /** The like icon sits at the end of the question's first text line. */
    private fun tapLike(view: View, question: String) {
        // The x is the first node's right edge minus 26 dp, and the y is the question's top plus
        // 26 dp. For example, at density 2 a question whose top is at 400 px is tapped at y = 452.
        val density = view.resources.displayMetrics.density
        tap(view, nodes(view).first().boundsInWindow.right - 26 * density, node(view, question).boundsInWindow.top + 26 * density)
    }

    /**
     * Takes the first text containing "vote" at or after the question's own text and keeps only
     * its digits, so "12 votes" gives 12.
     */
    private fun votes(view: View, question: String) =
        texts(view).let { it.drop(it.indexOf(question)).first { text -> text.contains("vote") } }.filter(Char::isDigit).toInt()

    /**
     * Asks the last node with that text for its text layout and returns the colour of the style it
     * was drawn with.
     */
    private fun colorOf(view: View, text: String) = mutableListOf<TextLayoutResult>()
        .also { nodes(view).last { text(it) == text }.config[SemanticsActions.GetTextLayoutResult].action!!(it) }.single().layoutInput.style.color

    @Test
    fun sheetWithAskedAndAnsweredTabsTellsJsWhenClosed() {
        // The answered seed question must not appear while the asked tab is showing.
        val sheet = open()

        val shown = texts(sheet)
        assertTrue(shown.containsAll(listOf("Questions asked", "Answered", SLIDES, ROADMAP, "Ask a question")))
        assertFalse("Is there a recording?" in shown)

        // The close icon only carries a content description, so the code walks up to its nearest
        // clickable ancestor and calls that ancestor's click.
        nodes(sheet).first { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Close") }
            .let { generateSequence(it) { node -> node.parent }.first { node -> SemanticsActions.OnClick in node.config } }
            .config[SemanticsActions.OnClick].action!!()
        settle(3000) { host.events(QnaManagerNativeModule.QNA_STATE_UPDATE).isNotEmpty() }

        // Closing must emit exactly one state event, "qnaClosed", and leave no dialog fragment
        // behind.
        assertEquals(listOf("qnaClosed"),
            host.events(QnaManagerNativeModule.QNA_STATE_UPDATE).map { (it as ReadableMap).getString("qnaEventType") })
        assertTrue(host.main.supportFragmentManager.fragments.none { it is DialogFragment })
    }

    @Test
    @Config(qualifiers = "w360dp-h470dp")
    fun sheetOpenedAtOneQuestion() {
        // Every question is approved so it can be shown, and the ids keep the order in which they
        // were asked.
        val ids = (1..5).map { ask("Question number $it?").also(server::approveQuestion) }

        val sheet = open(ids.first(), until = "Question number 1?")

        // Opened at one question, the sheet shows no pinned section.
        assertFalse("Pinned question" in texts(sheet))
    }

    @Test
    fun sortAskedQuestionsByVotesOrByTime() {
        val newest = "Is there a quiet room?"
        server.approveQuestion(ask(newest))
        val sheet = open(until = newest)
        // Sorts the two texts by their vertical position on screen, top first.
        fun order() = listOf(ROADMAP, newest).sortedBy { top(sheet, it) }
        assertEquals(listOf(ROADMAP, newest), order())

        // Tapping the shown "Most voted" choice and then "Recently asked" must put the newest
        // question above ROADMAP.
        click(sheet, "Most voted")
        click(sheet, "Recently asked")
        settle(5000) { order() == listOf(newest, ROADMAP) }

        assertEquals(listOf(newest, ROADMAP), order())
        // The text right after the "Sort by" label names the current sort.
        assertEquals("Recently asked", texts(sheet)[texts(sheet).indexOfFirst { it.startsWith("Sort by") } + 1])
    }

    @Test
    fun pinnedQuestionOnTop() {
        // The server is shared by every test, so the finally block restores q-1 as the pinned
        // question.
        server.pinQuestion("q-2")
        try {
            val sheet = open(until = ROADMAP)

            // The pinned question must not be repeated in the list below it.
            assertEquals(1, texts(sheet).count { it == ROADMAP })
            assertEquals(listOf("Pinned question", ROADMAP, SLIDES), listOf(SLIDES, "Pinned question", ROADMAP).sortedBy { top(sheet, it) })
        } finally {
            server.pinQuestion("q-1")
        }
    }

    @Test
    fun myPendingQuestionsOnTopAndASnackbarWhenPosted() {
        val mine = "May I ask one more?"
        val id = ask(mine)
        val sheet = open(until = mine)
        // Two pending questions show: this one and MY_OPEN_ONE.
        assertTrue(texts(sheet).count { it == "Waiting for approval" } >= 2)
        assertTrue(maxOf(top(sheet, mine), top(sheet, MY_OPEN_ONE)) < top(sheet, ROADMAP))
        assertTrue(top(sheet, SLIDES) < top(sheet, mine))

        // Once the question is approved, the jump of 20 s lets the sheet pick it up and show the
        // snackbar.
        server.approveQuestion(id)
        idle20s()
        settle(10_000) { "Your question was posted" in texts(sheet) }

        assertTrue("Your question was posted" in texts(sheet))
    }

    @Test
    fun answeredQuestionsWithTheModeratorsAnswer() {
        val question = "Will there be a second day?"
        ask(question).also { server.approveQuestion(it); server.answerQuestion(it, "Yes, on Saturday.") }
        val sheet = open()
        // The answer only shows on the Answered tab.
        assertFalse("Yes, on Saturday." in texts(sheet))

        tapText(sheet, "Answered")
        settle(5000) { "Yes, on Saturday." in texts(sheet) }

        val shown = texts(sheet)
        // On the Answered tab, the question, the moderator's name and the answer must come in that
        // order.
        assertEquals(listOf(question, "Lena Berg", "Yes, on Saturday."), shown.drop(shown.indexOf(question)).filter { it in listOf(question, "Lena Berg", "Yes, on Saturday.") }.take(3))
        assertTrue(shown.containsAll(listOf("Is there a recording?", "Anonymous", "Yes, it will be online tomorrow.")))
        // The answer given just now must show above the older answered seed question.
        assertTrue(top(sheet, "Yes, on Saturday.") < top(sheet, "Is there a recording?"))
    }

    @Test
    fun likeShowsAtOnceAndIsRolledBackWhenTheVoteFails() {
        val sheet = open()
        val count = votes(sheet, ROADMAP)

        // While the server's lock is held, its replies wait, so the count shown must already
        // include the new like.
        synchronized(server) { // the back end answers nothing meanwhile
            tapLike(sheet, ROADMAP)
            assertEquals(count + 1, votes(sheet, ROADMAP))
        }
        settle(2000)
        // Once the vote is accepted, the count stays raised.
        assertEquals(count + 1, votes(sheet, ROADMAP))

        // The saved refresh token was never issued, so the next vote fails authentication.
        TokenManager.saveTokens("rt-revoked", TokenManager.getTokenBundle()!!.accessToken)
        server.expireAccessTokens()
        synchronized(server) {
            // The second tap removes the like at once. When that call fails, the count must return
            // to count + 1.
            tapLike(sheet, ROADMAP)
            assertEquals(count, votes(sheet, ROADMAP))
        }
        settle(5000) { votes(sheet, ROADMAP) == count + 1 }
        assertEquals(count + 1, votes(sheet, ROADMAP))
    }

    @Test
    fun askAnonymouslyFromJsThenFailFromTheSheetAndTryAgain() {
        val question = "Can I ask without my name?"
        val sheet = open()
        host.qna.showSubmitQuestionScreen()
        // Two dialog fragments must be open: the sheet and the form.
        settle(3000) { host.main.supportFragmentManager.fragments.count { it is DialogFragment } == 2 }
        val form = dialogOf(host.main)
        type(form, question)
        // The first toggleable node is the anonymous switch.
        nodes(form).first { SemanticsProperties.ToggleableState in it.config }.config[SemanticsActions.OnClick].action!!()
        click(form, "Send")
        settle(5000) { toastTypes().isNotEmpty() }
        assertEquals(listOf("sent"), toastTypes())
        assertTrue("Your question was sent for approval" in texts(sheet))

        idle20s()
        settle(5000) { question in texts(sheet) }
        val shown = texts(sheet)
        // The anonymous question shows "Anonymous" before its text and "Waiting for approval"
        // after it.
        assertEquals(listOf("Anonymous", question, "Waiting for approval"), shown.subList(shown.indexOf(question) - 1, shown.indexOf(question) + 2))

        TokenManager.saveTokens("rt-revoked", TokenManager.getTokenBundle()!!.accessToken)
        server.expireAccessTokens()
        click(sheet, "Ask a question")
        settle(3000) { host.main.supportFragmentManager.fragments.count { it is DialogFragment } == 2 }
        type(dialogOf(host.main), "Lost on the way?")
        click(dialogOf(host.main), "Send")
        settle(5000) { toastTypes().size == 2 }
        // A submit that fails must emit "failed" after the earlier "sent".
        assertEquals(listOf("sent", "failed"), toastTypes())
        assertTrue("Your question was not sent." in texts(sheet))

        click(sheet, "Try again")
        settle(3000) { host.main.supportFragmentManager.fragments.count { it is DialogFragment } == 2 }
        // Try again reopens the form with the lost text still in it.
        assertTrue("Lost on the way?" in texts(dialogOf(host.main)))
    }

    @Test
    fun coloursFromTheJsPalette() {
        val sheet = open()

        // The tab label takes the main colour and the ask button's text takes buttonTextColor.
        assertEquals(
            listOf(Color(0xFFD81B60), Color.White),
            listOf("Questions asked", "Ask a question").map { colorOf(sheet, it) }
        )
    }

    @Test
    fun anEmptyPaletteColourGivesTheDefault() {
        // Calling init again with an empty mainColor replaces the palette set by the host.
        host.initQna(mainColor = "")
        val sheet = open()

        assertEquals(Color(0xFF6CC8B0), colorOf(sheet, "Questions asked"))
    }
}
