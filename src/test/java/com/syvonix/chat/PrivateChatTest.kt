/*
 * Exercises the private chat screens end to end under Robolectric, with MainApplication and a tall
 * window so long lists show in full. TestProgram supplies a back-end server shared by the class,
 * and a host whose chat module is driven the way the JS app drives it. It also provides helpers
 * that read and act on a screen's Compose semantics. start() resets the Stream state and
 * initialises the chat manager with fresh tokens, waiting for CHAT_INIT. Each test then opens the
 * channels list or a chat while other users act through their own Stream clients. What the back
 * end stored is checked by querying the channel as the other user.
 */
package com.syvonix.chat

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
import com.syvonix.chat.activities.ChatSource
import com.syvonix.chat.activities.startChatActivity
import com.syvonix.chat.moderators.ChannelLoadingState
import com.syvonix.chat.viewmodel.ChannelsViewModel
import com.facebook.react.bridge.Arguments
import io.getstream.chat.android.client.api.models.QueryChannelRequest
import io.getstream.chat.android.client.events.ChatEvent
import io.getstream.chat.android.client.events.TypingStartEvent
import io.getstream.chat.android.client.events.TypingStopEvent
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.User
import org.altaren.events.MainApplication
import org.altaren.events.TestProgram
import org.altaren.events.TestProgram.click
import org.altaren.events.TestProgram.host
import org.altaren.events.TestProgram.nodes
import org.altaren.events.TestProgram.open
import org.altaren.events.TestProgram.screen
import org.altaren.events.TestProgram.settle
import org.altaren.events.TestProgram.texts
import org.altaren.events.TestProgram.tokens
import org.altaren.events.TestProgram.type
import org.altaren.events.TestProgram.typeAndSend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StreamTokens
import standin.stream.StreamBackend

/** The 1:1 chats of attendee 1001 (Maja Lind), opened as the JS app opens them; Omar (1002) and Ken (1004) answer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class, qualifiers = "w411dp-h2000dp")
class PrivateChatTest {
    /**
     * Touching TestProgram.server makes sure the shared server is started once, before any test in
     * the class.
     */
    companion object { @BeforeClass @JvmStatic fun backend() { TestProgram.server } }

    private lateinit var host: TestProgram.Host

    @Before
    fun start() {
        StreamBackend.reset()
        host = host()
        host.chat.initChatManager(tokens(), 100, 1001)
        // Waits up to 8 seconds for the first CHAT_INIT event to reach the host.
        settle(8000) { host.events("CHAT_INIT").isNotEmpty() }
    }

    /**
     * Opens the channels screen and waits until the row for attendee 1004 is shown, so callers
     * know the list has loaded.
     */
    private fun channels(): AppCompatActivity {
        host.chat.showChannelsScreen("#3F51B5", "help@altaren.example")
        return open<AppCompatActivity>().also { settle(5000) { "Ken Sato" in texts(screen(it)) } }
    }

    /**
     * Settles until every given text is shown or maxMs passes, then checks once more. On failure
     * it prints the visible texts, which helps when an assertTrue fails.
     */
    private fun shows(view: View, vararg text: String, maxMs: Long = 5000): Boolean {
        settle(maxMs) { texts(view).containsAll(text.toList()) }
        return texts(view).containsAll(text.toList()).also { if (!it) println("SHOWN: " + texts(view)) }
    }

    /**
     * Taps attendee 1002's row and asserts that the chat shows last. last defaults to the newest
     * message the channel already holds.
     */
    private fun chatWithOmar(last: String = "Sure, at the lounge."): View {
        click(screen(channels()), "Omar Haddad")
        return screen(open<AppCompatActivity>()).also { assertTrue(shows(it, last)) }
    }

    private fun omar() = TestProgram.otherUser("stream-1002").channel("messaging", "private-1001-1002")
    /**
     * Reads up to 25 stored messages as attendee 1002, oldest first, so last() is the newest.
     */
    private fun stored() = omar().query(QueryChannelRequest().withMessages(25)).execute().data().messages.map { it.text }

    @Test
    fun myChannelsAreListedNewestFirstAndOneOpens() {
        TestProgram.otherUser("stream-1004").channel("messaging", "private-1001-1004").sendMessage(Message(text = "deck?")).execute()
        val list = screen(channels())
        val shown = texts(list)
        assertTrue(shown.indexOf("Ken Sato") < shown.indexOf("Omar Haddad"))
        assertTrue(shown.containsAll(listOf("Sure, at the lounge.", "deck?")))

        click(list, "Ken Sato")
        val chat = open<AppCompatActivity>()
        assertEquals("private-1001-1004", chat.intent.getStringExtra("stream_channel_id"))
        assertTrue(shows(screen(chat), "Ken Sato", "Do you have the roadmap deck?"))
    }

    @Test
    fun aConnectionMadeGoodAfterAFailedOneLoadsTheListAgain() {
        val channels = channels()
        host.chat.initChatManager(Arguments.createMap().apply { putString("access_token", "x"); putString("refresh_token", "y") }, 100, 1001)
        settle(8000) { host.events("CHAT_INIT").size == 2 }
        host.chat.initChatManager(tokens(), 100, 1001)
        settle(8000) { host.events("CHAT_INIT").size == 3 }

        // the list is idle again, so its next page can load
        val model = ViewModelProvider(channels)[ChannelsViewModel::class.java]
        settle(3000) { model.channelsLoadingStatus.value == ChannelLoadingState.Idle }
        assertEquals(ChannelLoadingState.Idle, model.channelsLoadingStatus.value)
    }

    @Test
    fun searchKeepsTheChannelsWhosePeerMatches() {
        val list = screen(channels())
        type(list, "ken")
        settle(5000) { "Omar Haddad" !in texts(list) }
        assertTrue("Ken Sato" in texts(list))
        type(list, "nobody")
        settle(5000) { "Ken Sato" !in texts(list) }
        assertFalse("Omar Haddad" in texts(list))
        type(list, "")
        assertTrue(shows(list, "Omar Haddad", "Ken Sato"))

        // back to an earlier search before its answer came: its channel shows once
        val search = nodes(list).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!
        // The three texts are set without settling in between, so the searches overlap. The last
        // query equals the first, so a late answer to an earlier search must not add a second copy
        // of the row.
        listOf("ken", "omar", "ken").forEach { search(AnnotatedString(it)) }
        settle(3000)
        assertEquals(1, texts(list).count { it == "Ken Sato" })
    }

    @Test
    fun startingAChatByProfileIdLoadsItsHistoryAndThePeersDetails() {
        host.main.startChatActivity("#3F51B5", userId = 1002, name = "Omar Haddad", photoUrl = "", titleAndCompany = "",
            source = ChatSource.Other, contactEmailAddress = "help@altaren.example")
        val chat = screen(open<AppCompatActivity>())
        assertTrue(shows(chat, "Omar Haddad", "Designer @ Northwind",
            "Hi Maja, nice talk yesterday!", "Thanks Omar! Coffee later?", "Sure, at the lounge."))
    }

    @Test
    fun aSentMessageIsStoredAndAFailedOneCanBeTriedAgain() {
        val chat = chatWithOmar()
        typeAndSend(chat, "See you at 3")
        assertTrue(shows(chat, "See you at 3"))
        assertEquals("See you at 3", stored().last())

        // Disconnects the app's own client directly, so the next send fails.
        host.streamChat.client.disconnect()
        typeAndSend(chat, "Are you there?")
        assertTrue(shows(chat, "Are you there?", "Failed to deliver", "Try again"))
        // Reconnects before the retry so that the retry can succeed.
        host.streamChat.client.connectUser(User(id = "stream-1001"), StreamTokens.issue("stream-1001")).execute()
        click(chat, "Try again")
        settle(5000) { "Failed to deliver" !in texts(chat) }
        // The retried message must replace its failed copy, not sit beside it.
        assertEquals(1, texts(chat).count { it == "Are you there?" })
        assertEquals(listOf("See you at 3", "Are you there?"), stored().takeLast(2))

        // A throw from typeAndSend is tolerated, since blank text may leave nothing to send.
        // Either way, the store must be unchanged.
        runCatching { typeAndSend(chat, "   ") }   // blanks are not a message
        assertEquals(listOf("See you at 3", "Are you there?"), stored().takeLast(2))
    }

    @Test
    fun thePeersTypingShowsAndMineReachesThem() {
        val omarClient = TestProgram.otherUser("stream-1002")
        // watch() subscribes this client to the channel, so it receives the signed-in user's
        // typing events.
        val omar = omarClient.channel("messaging", "private-1001-1002").also { it.watch().execute() }
        val seen = mutableListOf<ChatEvent>()
        omarClient.subscribe { seen += it }

        // the channels list: Omar's channel says he is typing, Ken's keeps its last message
        val list = screen(channels())
        omar.keystroke().execute()
        // In the list, only the typing peer's row shows the typing label, while the other channel
        // keeps its last message.
        assertTrue(shows(list, "Typing…", "Do you have the roadmap deck?"))
        assertEquals(1, texts(list).count { it == "Typing…" })
        omar.stopTyping().execute()
        click(list, "Omar Haddad")
        val chat = screen(open<AppCompatActivity>()).also { assertTrue(shows(it, "Sure, at the lounge.")) }

        omar.keystroke().execute()
        assertTrue(shows(chat, "typing…"))
        omar.stopTyping().execute()
        settle(3000) { "typing…" !in texts(chat) }
        assertFalse("typing…" in texts(chat))

        type(chat, "Hel")
        // No further input is given after "Hel", so the stop event must come from the app on its
        // own once typing pauses. The wait allows up to 4 seconds.
        settle(4000) { seen.any { it is TypingStopEvent && it.user.id == "stream-1001" } }
        assertTrue(seen.any { it is TypingStartEvent && it.user.id == "stream-1001" })
        assertTrue(seen.any { it is TypingStopEvent && it.user.id == "stream-1001" })
    }

    @Test
    fun olderPagesLoadLiveMessagesArriveAndMissedOnesComeBackAfterReconnecting() {
        val omar = omar()
        repeat(30) { omar.sendMessage(Message(text = "page $it")).execute() }
        val chat = chatWithOmar("page 29")
        // The loop below relies on positive values moving toward the oldest messages in this list.
        fun scroll(by: Float) = nodes(chat).first { SemanticsActions.ScrollBy in it.config }.config[SemanticsActions.ScrollBy].action!!(0f, by)
        // the list pages back as its oldest item shows
        repeat(10) { if ("Hi Maja, nice talk yesterday!" !in texts(chat)) { runCatching { scroll(20_000f) }; settle(1500) } }
        assertTrue("Hi Maja, nice talk yesterday!" in texts(chat))
        // Scrolls back to the newest messages so the live one arrives in view.
        repeat(10) { runCatching { scroll(-20_000f) } }

        omar.sendMessage(Message(text = "Live from the lounge")).execute()
        assertTrue(shows(chat, "Live from the lounge"))

        host.streamChat.client.disconnect()
        // Lets the disconnect take effect before the message is sent. After reconnecting, the chat
        // must fetch what it missed.
        settle(300)
        omar.sendMessage(Message(text = "While you were away")).execute()
        host.streamChat.client.connectUser(User(id = "stream-1001"), StreamTokens.issue("stream-1001")).execute()
        assertTrue(shows(chat, "While you were away"))
    }

    @Test
    fun unreadCountsShowAndOpeningAChatMarksItRead() {
        val list = screen(channels())
        // Both unread channels show a badge of 1 before either is opened.
        assertEquals(2, texts(list).count { it == "1" })
        click(list, "Omar Haddad")
        val chat = screen(open<AppCompatActivity>())
        TestProgram.otherUser("stream-1004").channel("messaging", "private-1001-1004").sendMessage(Message(text = "deck?")).execute()
        omar().sendMessage(Message(text = "lounge now")).execute()
        // The other channel's new message shows as a count of 1 while this chat is open.
        assertTrue(shows(chat, "lounge now", "1"))
        settle(1000)
        val open = host.streamChat.client.queryChannel("messaging", "private-1001-1002", QueryChannelRequest()).execute().data()
        // The open channel must stay read even though a message arrived while it was shown.
        // unreadCount may be null, which counts as 0.
        assertEquals(0, open.unreadCount ?: 0)
    }

    @Test
    fun attendeesAreListedAndSearchedAndOneStartsAChat() {
        val channels = channels()
        // the toolbar's second button (after back) opens the attendees sheet
        nodes(screen(channels)).filter { it.config.getOrNull(SemanticsProperties.Role) != null && SemanticsActions.OnClick in it.config }[1]
            .config[SemanticsActions.OnClick].action!!.invoke()
        settle(1500)
        val sheet = TestProgram.dialogOf(channels)
        assertTrue(shows(sheet, "Hi Maja Lind, welcome to networking!", "Omar Haddad", "Lena Berg", "Ken Sato", "Ines Costa"))
        // The signed-in user and a hidden attendee must not be listed.
        assertFalse(texts(sheet).any { it == "Maja Lind" || it == "Hidden Guest" })
        click(sheet, "Got it")
        settle(3000) { texts(sheet).none { "welcome to networking" in it } }
        assertTrue(texts(sheet).none { "welcome to networking" in it })

        type(sheet, "Ken")
        settle(5000) { "Omar Haddad" !in texts(sheet) }
        // Only the four attendee names are compared, so other texts on the sheet don't affect the
        // result.
        assertEquals(listOf("Ken Sato"), texts(sheet).filter { it in listOf("Omar Haddad", "Lena Berg", "Ken Sato", "Ines Costa") })
        click(sheet, "Ken Sato")
        val chat = open<AppCompatActivity>()
        // The chat opened from the sheet carries the attendee's profile id, 1004.
        assertEquals(1004L, chat.intent.getLongExtra("chat_user_id", 0))
        assertTrue(shows(screen(chat), "Ken Sato"))
    }

    @Test
    fun aLinkInAMessageOpensInTheBrowser() {
        omar().sendMessage(Message(text = "https://altaren.example/deck")).execute()
        val chat = chatWithOmar("https://altaren.example/deck")
        // a tap on the link, as a finger gives it (the link's text has no click action of its own)
        val link = nodes(chat).first { TestProgram.text(it) == "https://altaren.example/deck" }.boundsInWindow
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // Down and up share one downTime and eventTime. They are placed 10 px inside the
            // link's left edge at its vertical centre and dispatched to the root view, so
            // Compose's pointer input handles them as a tap.
            chat.dispatchTouchEvent(MotionEvent.obtain(time, time, action, link.left + 10f, link.center.y, 0))
        settle(500)
        // The shadow application records the intent the tap started: a view intent for the link.
        val view = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://altaren.example/deck", view.dataString)
    }
}
