/*
 * Calls ChatManagerNativeModule the way the React Native app does and checks three things: the
 * events it sends to JS, the activities it starts and the analytics events the collector receives.
 * Each test resets the StreamBackend and gets a new TestProgram host, whose emitted events are
 * read back by name as ReadableMaps. initChat must run first in any test that needs a connected
 * chat: it calls initChatManager and waits for CHAT_INIT. Events arrive asynchronously, so each
 * check first waits with settle for the expected event or count.
 */
package com.syvonix.client.chat

import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.google.gson.JsonParser
import com.syvonix.chat.activities.ChannelsActivity
import com.syvonix.chat.SessionChatTest
import com.syvonix.chat.activities.SessionChannelsActivity
import io.getstream.chat.android.client.api.models.QueryChannelRequest
import io.getstream.chat.android.client.models.Message
import org.altaren.events.MainApplication
import org.altaren.events.TestProgram
import org.altaren.events.TestProgram.click
import org.altaren.events.TestProgram.host
import org.altaren.events.TestProgram.open
import org.altaren.events.TestProgram.screen
import org.altaren.events.TestProgram.settle
import org.altaren.events.TestProgram.texts
import org.altaren.events.TestProgram.tokens
import org.altaren.events.TestProgram.typeAndSend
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

/** ChatManagerNativeModule called as the JS app calls it, and what the chat reports to the collector. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class ChatModuleTest {
    companion object {
        /**
         * Only reads the server, so it starts before the first test of the class.
         */
        @BeforeClass @JvmStatic fun backend() { TestProgram.server }
    }

    private lateinit var host: TestProgram.Host

    @Before
    fun start() {
        // The backend is reset before the new host is made, so the host's chat starts from the
        // seeded data.
        StreamBackend.reset()
        host = host()
    }

    /**
     * Every payload the host emitted under that name, cast to ReadableMap; the cast throws if any
     * payload has another type.
     */
    private fun maps(name: String) = host.events(name).map { it as ReadableMap }

    private fun initChat() {
        host.chat.initChatManager(tokens(), 100, 1001)
        // Waits up to eight seconds for CHAT_INIT, which arrives whether the init succeeded or
        // failed.
        settle(8000) { maps("CHAT_INIT").isNotEmpty() }
    }

    @Test
    fun chatInitUnreadConversationsAndHasChannelsReachJs() {
        initChat()
        assertEquals(true, maps("CHAT_INIT").single().getBoolean("chatInit"))
        settle(3000) { maps(ChatManagerNativeModule.UNREAD_CONVERSATIONS_UPDATE).isNotEmpty() }
        // With the seeded data two conversations have unread messages; marking one read below must
        // bring the count down to one.
        assertEquals(2, maps(ChatManagerNativeModule.UNREAD_CONVERSATIONS_UPDATE).last().getInt("unreadConversations"))

        // Marked read through the client and not the screen, so the new count can only come from
        // the chat's own event handling.
        host.streamChat.client.markRead("messaging", "private-1001-1002").execute()
        settle(3000) { maps(ChatManagerNativeModule.UNREAD_CONVERSATIONS_UPDATE).last().getInt("unreadConversations") == 1 }
        assertEquals(1, maps(ChatManagerNativeModule.UNREAD_CONVERSATIONS_UPDATE).last().getInt("unreadConversations"))

        host.chat.hasChannels()
        settle(3000) { maps("HAS_CHANNELS").isNotEmpty() }
        assertEquals(true, maps("HAS_CHANNELS").single().getBoolean("hasChannels"))
    }

    @Test
    fun badTokensEndInAFailedChatInit() {
        // Tokens that cannot authenticate; the module must still answer with a single CHAT_INIT,
        // carrying false.
        host.chat.initChatManager(Arguments.createMap().apply { putString("access_token", "x"); putString("refresh_token", "y") }, 100, 1001)
        settle(8000) { maps("CHAT_INIT").isNotEmpty() }
        assertEquals(false, maps("CHAT_INIT").single().getBoolean("chatInit"))
    }

    @Test
    fun joinedSessionChannelsAndTheirNewMessagesReachJs() {
        initChat()
        host.chat.joinSessionChannels(100, 501)
        // One update per joined channel is expected, two here, which are then keyed by channel id.
        settle(8000) { maps(ChatManagerNativeModule.SESSION_CHAT_UPDATE).size >= 2 }
        assertEquals(true, maps(ChatManagerNativeModule.SESSION_CHANNELS_INIT).single().getBoolean("sessionChannelsInit"))
        val first = maps(ChatManagerNativeModule.SESSION_CHAT_UPDATE).associateBy { it.getString("channelId") }
        assertEquals("Slides at https://altaren.example/keynote", first[SessionChatTest.KEYNOTE]!!.getString("lastMessage"))
        assertEquals("We start in five minutes.", first["e09436d8-680c-4c4e-b361-ad19e8f9fe10"]!!.getString("lastMessage"))

        val seen = maps(ChatManagerNativeModule.SESSION_CHAT_UPDATE).size
        // A message from stream-1003, whom the update must report by name and as host.
        TestProgram.otherUser("stream-1003").channel("livestream", SessionChatTest.KEYNOTE).sendMessage(Message(text = "Doors open")).execute()
        settle(5000) { maps(ChatManagerNativeModule.SESSION_CHAT_UPDATE).size > seen }
        val update = maps(ChatManagerNativeModule.SESSION_CHAT_UPDATE).last()
        assertEquals(SessionChatTest.KEYNOTE, update.getString("channelId"))
        assertEquals("Doors open", update.getString("lastMessage"))
        assertEquals("Lena Berg", update.getString("lastMemberName"))
        assertEquals(true, update.getBoolean("isHost"))

        // React Native tears the module down with its context: it sends nothing more
        host.chat.invalidate()
        // Counted after invalidate, so any later update would change the size.
        val sent = maps(ChatManagerNativeModule.SESSION_CHAT_UPDATE).size
        TestProgram.otherUser("stream-1003").channel("livestream", SessionChatTest.KEYNOTE).sendMessage(Message(text = "After the reload")).execute()
        // A plain three-second wait, since nothing is expected to arrive.
        settle(3000)
        assertEquals(sent, maps(ChatManagerNativeModule.SESSION_CHAT_UPDATE).size)
    }

    @Test
    fun theChatScreensOpenOverTheJsActivity() {
        host.chat.showChannelsScreen("#3F51B5", "help@altaren.example")
        // peekNextStartedActivity leaves the intent queued, so the next line takes it off;
        // otherwise nextStartedActivity would return the channels intent again.
        val channels = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()
        assertEquals(ChannelsActivity::class.java.name, channels.component!!.className)
        assertEquals("help@altaren.example", channels.getStringExtra("contact_email_address"))
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        host.chat.showSessionChannelsScreen("#3F51B5")
        val sessions = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SessionChannelsActivity::class.java.name, sessions.component!!.className)
        assertEquals("#3F51B5", sessions.getStringExtra("chat_main_color_bundle"))
    }

    @Test
    fun aSentOneOnOneMessageIsReportedWithItsEventAndUser() {
        initChat()
        host.chat.showChannelsScreen("#3F51B5", "help@altaren.example")
        val list = screen(open<AppCompatActivity>())
        settle(5000) { "Omar Haddad" in texts(list) }
        click(list, "Omar Haddad")
        val chat = screen(open<AppCompatActivity>())
        settle(5000) { "Designer @ Northwind" in texts(chat) }
        typeAndSend(chat, "Counted message")
        // Reads the last message as the receiver to get its id, which the analytics event must
        // carry.
        val sent = TestProgram.otherUser("stream-1002").channel("messaging", "private-1001-1002")
            .query(QueryChannelRequest().withMessages(1)).execute().data().messages.single()
        assertEquals("Counted message", sent.text)

        // Decodes each collected payload: ue_pr holds the event with its schema and data, and co
        // holds the context entities, of which only each entity's data is kept. Returns the first
        // event whose message_id matches the sent message, or null.
        fun reported() = TestProgram.server.collectedEvents().map { payload ->
            JsonParser.parseString(payload["ue_pr"] as String).asJsonObject["data"].asJsonObject to
                JsonParser.parseString(payload["co"] as String).asJsonObject["data"].asJsonArray.map { it.asJsonObject["data"] }
        }.firstOrNull { (event, _) -> event["data"].asJsonObject["message_id"]?.asString == sent.id }
        // Waits up to 30 seconds for the collector to receive an event for this message.
        settle(30_000) { reported() != null }
        val (event, entities) = reported()!!
        assertEquals("iglu:com.syvonix/one_on_one_chat_sent/jsonschema/1-0-0", event["schema"].asString)
        assertEquals("messaging:private-1001-1002", event["data"].asJsonObject["cid"].asString)
        assertEquals(1002L, event["data"].asJsonObject["receiver_id"].asLong)
        // Entities are compared as parsed JSON, so key order and spacing do not matter.
        assertTrue(JsonParser.parseString("""{"event_id":"100"}""") in entities)
        assertTrue(JsonParser.parseString("""{"user_id":"1001"}""") in entities)
    }
}
