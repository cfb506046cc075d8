/*
 * Exercises the session (livestream) chats end to end. The companion's helpers initialise the chat
 * manager, open the session channels list and then one session chat from it. The tests check the
 * list order and hosts, the pinned message and its edits, paging, sending, and the banned-user
 * notice. StreamBackend is reset before each test and the ban on 1001 is lifted after each, so a
 * ban set in one test does not reach the next.
 */
package com.syvonix.chat

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import io.getstream.chat.android.client.api.models.QueryChannelRequest
import io.getstream.chat.android.client.models.Message
import org.altaren.events.MainApplication
import org.altaren.events.TestProgram
import org.altaren.events.TestProgram.click
import org.altaren.events.TestProgram.host
import org.altaren.events.TestProgram.nodes
import org.altaren.events.TestProgram.open
import org.altaren.events.TestProgram.otherUser
import org.altaren.events.TestProgram.screen
import org.altaren.events.TestProgram.settle
import org.altaren.events.TestProgram.texts
import org.altaren.events.TestProgram.tokens
import org.altaren.events.TestProgram.typeAndSend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.stream.StreamBackend

/** The session chats of attendee 1001 (Maja Lind), started from the chat module as the JS app starts them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class, qualifiers = "w411dp-h2000dp")
class SessionChatTest {
    companion object {
        /**
         * Id of the livestream channel that the first test fills with messages.
         */
        const val KEYNOTE = "8dcbafdf-cbea-4aed-b522-b2a17ba7cd2c"
        /**
         * Touching TestProgram.server starts the shared server once for the class.
         */
        @BeforeClass @JvmStatic fun backend() { TestProgram.server }

        /** The session channels screen, once it lists the channels with their hosts. */
        fun sessionChannels(): AppCompatActivity {
            val host = host()
            host.chat.initChatManager(tokens(), 100, 1001)
            settle(8000) { host.events("CHAT_INIT").isNotEmpty() }
            host.chat.showSessionChannelsScreen("#3F51B5")
            // The list counts as loaded once a "Host" label shows.
            return open<AppCompatActivity>().also { settle(5000) { "Host" in texts(screen(it)) } }
        }

        /** Taps the channel showing [lastMessage] and waits for the session chat. */
        fun sessionChat(channels: AppCompatActivity, lastMessage: String): AppCompatActivity {
            click(screen(channels), lastMessage)
            // Allows up to 12 seconds for the chat to show the message its row showed.
            return open<AppCompatActivity>().also { settle(12000) { lastMessage in texts(screen(it)) } }
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before fun fresh() = StreamBackend.reset()
    /**
     * Runs after every test, even one that fails.
     */
    @After fun unban() = StreamBackend.banUser("stream-1001", false)

    @Test
    fun sessionChannelsWithHostsThenTheChatWithItsPinnedQuestionPagesBackAndSends() {
        val omar = otherUser("stream-1002").channel("livestream", KEYNOTE)
        repeat(30) { omar.sendMessage(Message(text = "k$it")).execute() }

        // The latest channel first; Omar hosts "Design systems"
        val channels = sessionChannels()
        val listed = texts(screen(channels))
        // Checks both presence and order. If the other channel's text is missing, indexOf gives
        // -1, the range is empty and the check fails.
        assertTrue(listed.toString(), listed.indexOf("k29") in 0 until listed.indexOf("We start in five minutes."))
        assertEquals(1, listed.count { it == "Host" })

        // The latest page, the pinned question above it
        val chat = screen(sessionChat(channels, "k29"))
        assertTrue(texts(chat).toString(), "Welcome to the keynote! Ask your questions here." in texts(chat))
        // The first page shows the pinned message but does not reach the channel's first message.
        assertTrue("Great to be here." !in texts(chat))
        // the host edits the pinned question: the chat shows it as it is now
        val welcome = omar.query(QueryChannelRequest().withMessages(50)).execute().data().messages.first { it.pinned }
        // Another user edits the pinned message through a separate client. The chat must update it
        // in place.
        otherUser("stream-1003").updateMessage(welcome.copy(text = "Questions for Lena here.")).execute()
        settle(3000) { "Questions for Lena here." in texts(chat) }
        assertTrue(texts(chat).toString(), "Questions for Lena here." in texts(chat))

        typeAndSend(chat, "   ")
        typeAndSend(chat, "Hello keynote")
        settle(3000) { "Hello keynote" in texts(chat) }
        val stored = omar.query(QueryChannelRequest().withMessages(50)).execute().data().messages.map { it.text }
        assertEquals(listOf("k29", "Hello keynote"), stored.takeLast(2))
        // 34 is the 30 sent above, the 3 messages the channel held before, and the one just sent.
        // The blank attempt adds nothing.
        assertEquals(34, stored.size)

        // Paging back to the first message
        for (dy in listOf(3000f, 3000f, 3000f, -3000f, -3000f, -3000f, -3000f, -3000f, -3000f)) {
            if ("Great to be here." in texts(chat)) break
            // Only a node with both ScrollBy and a vertical range is taken, which picks the
            // message list. The dy values try one direction three times, then the other six times,
            // stopping once the first message shows.
            nodes(chat).first { SemanticsActions.ScrollBy in it.config && SemanticsProperties.VerticalScrollAxisRange in it.config }.config[SemanticsActions.ScrollBy].action!!.invoke(0f, dy)
            settle(1500) { "Great to be here." in texts(chat) }
        }
        assertTrue(texts(chat).toString(), "Great to be here." in texts(chat))
    }

    @Test
    fun aBannedUserSeesTheNoticeWithAMailLinkAndCanCopyAMessage() {
        StreamBackend.banUser("stream-1001")
        val chat = screen(sessionChat(sessionChannels(), "Slides at https://altaren.example/keynote"))
        // The notice must start with the fixed sentence and end with the contact address.
        assertTrue(texts(chat).toString(), texts(chat).any { it.startsWith("You can no longer send messages.") && it.endsWith("stub@chat.example") })

        // A long press copies the message
        assertTrue(texts(chat).toString(), "Slides at https://altaren.example/keynote" in texts(chat))
        click(chat, "Slides at", long = true)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Slides at https://altaren.example/keynote", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // The notice opens a mail chooser to the contact address
        click(chat, "stub@chat.example")
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the mail intent in EXTRA_INTENT, addressed by a mailto URI.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:stub@chat.example", mail.data.toString())
    }
}
