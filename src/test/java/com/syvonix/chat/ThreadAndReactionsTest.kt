/*
 * Drives the session chat under Robolectric as user stream-1001 and checks threads, reactions and
 * opening a one-to-one chat from an author's name. Each test starts from a reset StreamBackend and
 * the shared TestProgram server. Other users act through otherUser clients, and the test waits
 * with settle for the screen to catch up before asserting, because updates arrive asynchronously.
 * The first and last tests work through the screens and check results against the backend. The
 * middle test skips the UI and drives ReactionsBottomSheetViewModel directly, to check which of
 * two loads wins and that a failed load can be retried.
 */
package com.syvonix.chat

import androidx.appcompat.app.AppCompatActivity
import io.getstream.chat.android.client.api.models.QueryChannelRequest
import com.syvonix.chat.viewmodel.session.ReactionsBottomSheetViewModel
import io.getstream.chat.android.client.models.Reaction
import io.getstream.chat.android.client.models.User
import org.altaren.events.MainApplication
import org.altaren.events.TestProgram
import org.altaren.events.TestProgram.click
import org.altaren.events.TestProgram.dialogOf
import org.altaren.events.TestProgram.open
import org.altaren.events.TestProgram.otherUser
import org.altaren.events.TestProgram.screen
import org.altaren.events.TestProgram.settle
import org.altaren.events.TestProgram.texts
import org.altaren.events.TestProgram.typeAndSend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.StreamTokens
import standin.stream.StreamBackend

/** Threads, reactions and the author's 1:1 chat, from the keynote's session chat as attendee 1001 (Maja Lind). */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class, qualifiers = "w411dp-h2000dp")
class ThreadAndReactionsTest {
    companion object {
        /**
         * Only reads TestProgram.server, so its initialization runs once, before the first test of
         * the class.
         */
        @BeforeClass @JvmStatic fun backend() { TestProgram.server }
    }

    private val slides = "Slides at https://altaren.example/keynote"

    /**
     * Resets the backend before each test so that messages, replies and reactions sent by one test
     * do not show up in the next.
     */
    @Before fun fresh() = StreamBackend.reset()

    @Test
    fun aThreadGetsMyReplyAndReactionsToggleAndShowWhoReacted() {
        val omar = otherUser("stream-1002")
        val keynote = omar.channel("livestream", SessionChatTest.KEYNOTE)
        // Reads the last ten keynote messages as the other user, only to look up the ids of seeded
        // messages by their text further down.
        val messages = keynote.query(QueryChannelRequest().withMessages(10)).execute().data().messages
        val activity = SessionChatTest.sessionChat(SessionChatTest.sessionChannels(), slides)
        val session = screen(activity)

        // The thread of "Great to be here." with its reply; mine is sent and stored
        assertTrue(texts(session).toString(), "1 Reply" in texts(session))
        // Clicking the reply count opens the thread in a new activity, which open then picks up.
        click(session, "1 Reply")
        val threadActivity = open<AppCompatActivity>()
        val thread = screen(threadActivity)
        // The seeded reply loads asynchronously, so the test waits up to five seconds for it
        // before checking that the parent message is shown too.
        settle(5000) { "Same here!" in texts(thread) }
        assertTrue(texts(thread).toString(), "Great to be here." in texts(thread))
        typeAndSend(thread, "Agreed!")
        settle(3000) { "Agreed!" in texts(thread) }
        val parent = messages.first { it.text == "Great to be here." }.id
        // Checks the backend rather than the screen; the replies are sorted so the order they come
        // back in does not matter.
        assertEquals(listOf("Agreed!", "Same here!"), omar.getReplies(parent, 10).execute().data().map { it.text }.sorted())
        // the host deletes the thread's message: the thread says so and closes
        otherUser("stream-1003").deleteMessage(parent).execute()
        settle(3000) { threadActivity.isFinishing }
        assertTrue(threadActivity.isFinishing)
        assertEquals("This message was deleted", ShadowToast.getTextOfLatestToast())

        // Omar's reaction shows; mine is added to it, then taken back
        val slidesId = messages.first { it.text == slides }.id
        // User ids of up to ten reactions on the slides message, sorted so the assertions compare
        // who reacted regardless of order.
        fun reactors() = omar.getReactions(slidesId, 0, 10).execute().data().map { it.user!!.id }.sorted()
        keynote.sendReaction(Reaction(messageId = slidesId, type = "like")).execute()
        settle(3000) { "👍" in texts(session) }
        click(session, "👍")
        // The count 2 appears only once the own reaction has been added to the other user's.
        settle(3000) { "2" in texts(session) }
        assertEquals(listOf("stream-1001", "stream-1002"), reactors())

        // A long press lists who reacted
        click(session, "👍", long = true)
        // dialogOf may throw while the sheet is not shown yet, so runCatching turns that into
        // false and settle keeps polling.
        settle(3000) { runCatching { "Omar Haddad" in texts(dialogOf(activity)) }.getOrDefault(false) }
        texts(dialogOf(activity)).let { assertTrue(it.toString(), "Omar Haddad" in it) }

        // A second click on the same reaction takes it back, after which the backend should list
        // only the other user.
        click(session, "👍")
        settle(3000) { "2" !in texts(session) }
        assertEquals(listOf("stream-1002"), reactors())
    }

    @Test
    fun whoReactedListsTheMessageLastAskedForAndLoadsAgainAfterAFailure() {
        // Initializes the chat through the native module so that host.streamChat is connected
        // before the view models use it; CHAT_INIT marks when that is done.
        val host = TestProgram.host().apply { chat.initChatManager(TestProgram.tokens(), 100, 1001) }
        settle(8000) { host.events("CHAT_INIT").isNotEmpty() }
        val keynote = otherUser("stream-1002").channel("livestream", SessionChatTest.KEYNOTE)
        val messages = keynote.query(QueryChannelRequest().withMessages(10)).execute().data().messages
        val (slidesId, greatId) = listOf(slides, "Great to be here.").map { text -> messages.first { it.text == text }.id }
        keynote.sendReaction(Reaction(messageId = slidesId, type = "like")).execute()
        keynote.sendReaction(Reaction(messageId = greatId, type = "love")).execute()

        // The sheet moved on to another message before the first one's reactions came
        val sheet = ReactionsBottomSheetViewModel(host.streamChat)
        sheet.loadReactions(slidesId)
        // Two loads back to back: the later one must win even if the first one's reactions arrive
        // after it, so only the love reaction may remain.
        sheet.loadReactions(greatId)
        settle(2000)
        assertEquals(listOf("love"), sheet.reactionsState.value.map { it.type })

        // Offline, the reactions fail to load; asked again, they load
        val again = ReactionsBottomSheetViewModel(host.streamChat)
        // Disconnecting makes the next load fail; the client is then reconnected with a token
        // issued for stream-1001, and the same view model loads again.
        host.streamChat.client.disconnect()
        again.loadReactions(slidesId)
        settle(1000)
        host.streamChat.client.connectUser(User(id = "stream-1001"), StreamTokens.issue("stream-1001")).execute()
        again.loadReactions(slidesId)
        settle(2000)
        assertEquals(listOf("like"), again.reactionsState.value.map { it.type })
    }

    @Test
    fun anAuthorsNameOpensTheirOneOnOneChat() {
        val session = screen(SessionChatTest.sessionChat(SessionChatTest.sessionChannels(), slides))

        // Ken Sato wrote the slides message; his name opens our 1:1 chat with its history
        click(session, "Ken Sato")
        val chat = open<AppCompatActivity>()
        // The extra names the other user of the one-to-one chat by provider user id; stream-1004
        // wrote the slides message.
        assertEquals("stream-1004", chat.intent.getStringExtra("chat_provider_user_id"))
        settle(5000) { "Do you have the roadmap deck?" in texts(screen(chat)) }
        assertTrue(texts(screen(chat)).toString(), texts(screen(chat)).containsAll(listOf("Ken Sato", "Do you have the roadmap deck?")))
    }
}
