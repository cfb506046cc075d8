/*
 * Plays a scripted session against the chat and Q&A native modules under Robolectric, with a
 * backend server started once before the application exists. Each step runs an action and settles.
 * It then prints the emitter events that arrived since the previous step and, when a screen is
 * given, the text of that screen's semantics nodes. Steps must run in the written order: the login
 * tokens feed the init calls, each activity returned by open() is the one the next step clicks in,
 * and the second chat client connected while messaging is reused later to react.
 */
package org.altaren.events.example

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import com.syvonix.client.chat.ChatManagerNativeModule
import io.getstream.chat.android.client.ChatClient
import io.getstream.chat.android.client.api.models.QueryChannelRequest
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.Reaction
import io.getstream.chat.android.client.models.User
import org.altaren.events.MainApplication
import org.altaren.events.TestProgram
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.StreamTokens
import standin.backend.BackendServer
import org.altaren.events.TestProgram.dialogOf
import org.altaren.events.TestProgram.nodes
import org.altaren.events.TestProgram.open
import org.altaren.events.TestProgram.settle
import org.altaren.events.TestProgram.text
import org.altaren.events.TestProgram.type
import org.altaren.events.TestProgram.typeAndSend

/** The JS app's part, played against the program: each step prints what came back and what the open screen shows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class EventsWalkthrough {

    companion object {
        /**
         * Livestream channel id whose first pinned message the second client reacts to.
         */
        private const val KEYNOTE = "8dcbafdf-cbea-4aed-b522-b2a17ba7cd2c"
        /**
         * Shared by the whole class: set in startBackend, used for login in walkThrough and
         * stopped at its end.
         */
        private lateinit var server: BackendServer

        // Before MainApplication is created: its Hilt graph reads the settings
        @BeforeClass @JvmStatic
        fun startBackend() {
            server = BackendServer.start().apply { useAsSettings() }
        }
    }

    /**
     * Resolved on each access; used only to build the second chat client on the same application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set from the host at the start of walkThrough, and read by step, so no step can run before
     * that assignment.
     */
    private lateinit var emitter: RCTDeviceEventEmitter
    /**
     * Count of emitter events already printed. For example, if the first step leaves three events,
     * this becomes 3 and the next step prints only from the fourth on.
     */
    private var seenEvents = 0

    /**
     * Prints its arguments under a label, so the output shows whether the failure or the success
     * path fired.
     */
    private fun callback(name: String) = Callback { args -> println("  callback $name: ${args.toList()}") }

    /** Runs one step, then prints the events it brought and the text of [screen]. */
    private fun step(name: String, screen: (() -> View)? = null, action: () -> Unit) {
        println("== $name")
        action()
        // Fixed pause so that work the action started can post its events before they are read.
        settle(1500)
        // the same event repeated in a row is printed once, with its count
        val events = emitter.events.drop(seenEvents).map { "${it.name}: ${it.data}" }
        events.forEachIndexed { i, e ->
            if (i == 0 || e != events[i - 1]) println("  event $e" + events.drop(i).takeWhile { it == e }.size.let { if (it > 1) " (x$it)" else "" })
        }
        // Taken after printing, so the next step starts past every event seen here.
        seenEvents = emitter.events.size
        // The screen lambda runs only here, after the action, so it may use an activity the action
        // just assigned; the joined text is cut to 900 characters.
        screen?.let { println("  screen: " + nodes(it()).mapNotNull { n -> text(n) }.joinToString(" | ").take(900)) }
    }

    /** Clicks (or long-presses) what shows [text]; a [chip] also answers long presses, as reaction chips do. */
    private fun click(view: View, text: String, long: Boolean = false, chip: Boolean = long) {
        val action = if (long) SemanticsActions.OnLongClick else SemanticsActions.OnClick
        // Takes the first node whose text contains the string and climbs its parents to the
        // nearest one carrying the action (and, for a chip, also a long-click action);
        // firstNotNullOf throws if no matching node has such an ancestor.
        nodes(view).filter { text(it)?.contains(text) == true }.firstNotNullOf { node ->
            generateSequence(node) { it.parent }.firstOrNull { action in it.config && (!chip || SemanticsActions.OnLongClick in it.config) }
        }.config[action].action!!.invoke()
        settle(800)
    }

    @Test
    fun walkThrough() {
        // MainActivity and the native modules as the tests host them (animations off: the pinned question's dot never ends)
        val host = TestProgram.host()
        val main = host.main
        emitter = host.emitter
        val chat = host.chat
        val qna = host.qna
        // Logs in as user 1001 and packs both tokens into one bridge map, reused by both init
        // calls and the session-details call.
        val tokens = server.login(1001).let {
            Arguments.createMap().apply { putString("access_token", it.accessToken); putString("refresh_token", it.refreshToken) }
        }

        step("initChatManager") {
            chat.initChatManager(tokens, 100, 1001)
            // Chat init counts as done only once a CHAT_INIT event is seen, so the step settles on
            // that condition with a longer limit instead of relying on step's fixed pause.
            settle(8000) { emitter.events.any { it.name == "CHAT_INIT" } }
        }
        step("initQnaManager") {
            // Event 100 and session 501 match the ids later passed to joinSessionChannels.
            qna.initQnaManager(tokens, Arguments.createMap().apply {
                putString("id", "qna-7"); putInt("accountId", 1); putInt("eventId", 100); putInt("sessionId", 501)
                putBoolean("enableVote", true); putString("moderatorName", "Lena Berg")
                putBoolean("enableQuestionSubmission", true); putBoolean("enableAnonymousQuestions", true)
            }, Arguments.createMap().apply {
                putString("mainColor", "#3F51B5"); putString("buttonTextColor", "#FFFFFF"); putString("mainColorLighten", "#C5CAE9")
            })
        }
        step("hasChannels") { chat.hasChannels() }
        step("joinSessionChannels") {
            chat.joinSessionChannels(100, 501)
            settle(6000) { emitter.events.any { it.name == ChatManagerNativeModule.SESSION_CHAT_UPDATE } }
        }
        step("getQnaSessionDetails") { qna.getQnaSessionDetails(tokens, 100, 501, callback("failure"), callback("success")) }
        step("getQuestionsByCreatedTime(3)") { qna.getQuestionsByCreatedTime(3, callback("failure"), callback("success")) }
        step("upVoteQuestion(q-1)") { qna.upVoteQuestion("q-1", callback("failure"), callback("success")) }

        // Q&A screens appear as a dialog over the main activity, so the printed screen is that
        // dialog's view.
        step("showQnaScreen", { dialogOf(main) }) { qna.showQnaScreen() }
        step("showSubmitQuestionScreen", { dialogOf(main) }) { qna.showSubmitQuestionScreen() }
        step("submit a question", { dialogOf(main) }) {
            type(dialogOf(main), "Is the keynote recorded?")
            click(dialogOf(main), "Send")
        }

        // Activities are lateinit locals assigned by open() inside the step that shows them; later
        // steps click in them, so moving a step earlier leaves them unset.
        lateinit var channels: AppCompatActivity
        step("showChannelsScreen", { channels.window.decorView }) {
            chat.showChannelsScreen("#3F51B5", "help@altaren.example")
            channels = open()
        }
        lateinit var dm: AppCompatActivity
        step("1:1 chat with Omar", { dm.window.decorView }) {
            click(channels.window.decorView, "Omar")
            dm = open()
        }
        // A second client on the same application, used to act as the other participant.
        val omar = ChatClient.Builder("syvonix-chat", app).build()
        step("send a message; Omar answers from a second Stream client", { dm.window.decorView }) {
            typeAndSend(dm.window.decorView, "See you at the lounge in 10")
            omar.connectUser(User(id = "stream-1002", name = "Omar Haddad"), StreamTokens.issue("stream-1002")).execute()
            // Posts into messaging channel private-1001-1002 as stream-1002; the step's screen
            // shows whether the message reached the open chat.
            omar.channel("messaging", "private-1001-1002").sendMessage(Message(text = "Great, see you there!")).execute()
        }

        lateinit var sessions: AppCompatActivity
        step("showSessionChannelsScreen", { sessions.window.decorView }) {
            chat.showSessionChannelsScreen("#3F51B5")
            sessions = open()
        }
        lateinit var session: AppCompatActivity
        step("session chat: Opening keynote", { session.window.decorView }) {
            click(sessions.window.decorView, "Ken Sato")
            session = open()
        }
        lateinit var thread: AppCompatActivity
        step("thread", { thread.window.decorView }) {
            click(session.window.decorView, "Reply")
            thread = open()
        }
        step("thread reply", { thread.window.decorView }) { typeAndSend(thread.window.decorView, "Agreed!") }

        step("Omar reacts to the pinned question", { session.window.decorView }) {
            // Loads the keynote channel with up to 25 messages to read its pinned messages;
            // first() throws if none is pinned.
            val keynote = omar.channel("livestream", KEYNOTE).query(QueryChannelRequest().withMessages(25)).execute().data()
            omar.channel("livestream", KEYNOTE).sendReaction(Reaction(messageId = keynote.pinnedMessages.first().id, type = "like")).execute()
        }
        // With chip = true, a plain click skips nodes that offer only OnClick, so it reaches the
        // reaction chip rather than some other element showing the emoji.
        step("my reaction", { session.window.decorView }) { click(session.window.decorView, "👍", chip = true) }
        // A long press on the same chip opens a dialog over the session chat, and that dialog is
        // printed as the screen.
        step("who reacted", { dialogOf(session) }) { click(session.window.decorView, "👍", long = true) }

        step("attendees sheet", { dialogOf(channels) }) {
            // the toolbar's second button (after back): a new chat
            nodes(channels.window.decorView).filter { it.config.getOrNull(SemanticsProperties.Role) == Role.Button }[1]
                .config[SemanticsActions.OnClick].action!!.invoke()
        }
        step("attendees search: Ken", { dialogOf(channels) }) {
            // Types the query into the attendees sheet and waits 3000 for results before the
            // screen is printed.
            type(dialogOf(channels), "Ken")
            settle(3000)
        }
        server.stop()
    }
}
