package org.altaren.events.example

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.DialogFragment
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import com.syvonix.client.chat.ChatManagerNativeModule
import com.syvonix.client.qna.QnaManagerNativeModule
import io.getstream.chat.android.client.ChatClient
import io.getstream.chat.android.client.api.models.QueryChannelRequest
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.Reaction
import io.getstream.chat.android.client.models.User
import java.time.Duration
import org.altaren.events.EventsReactPackage
import org.altaren.events.MainActivity
import org.altaren.events.MainApplication
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StreamTokens
import standin.backend.BackendServer

/** The JS app's part, played against the program: each step prints what came back and what the open screen shows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class EventsWalkthrough {

    companion object {
        // Before MainApplication is created: its Hilt graph reads the settings
        private val server = BackendServer.start().apply { useAsSettings() }
        private const val KEYNOTE = "8dcbafdf-cbea-4aed-b522-b2a17ba7cd2c"
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var emitter: RCTDeviceEventEmitter
    private var seenEvents = 0

    private fun settle(maxMs: Long = 3000, until: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + maxMs
        while (System.currentTimeMillis() < end && !until()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); Thread.sleep(15)
        }
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
    }

    private fun callback(name: String) = Callback { args -> println("  callback $name: ${args.toList()}") }

    private fun step(name: String, screen: View? = null) {
        settle(1500)
        println("== $name")
        emitter.events.drop(seenEvents).forEach { println("  event ${it.name}: ${it.data}") }
        seenEvents = emitter.events.size
        screen?.let { println("  screen: " + nodes(it).mapNotNull { n -> text(n) }.joinToString(" | ").take(900)) }
    }

    private fun roots(view: View): List<RootForTest> = when (view) {
        is RootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
    private fun nodes(view: View) = roots(view).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
    private fun text(node: SemanticsNode) = (node.config.getOrNull(SemanticsProperties.EditableText)?.text
        ?: node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")?.takeIf { it.isNotBlank() })

    private fun ancestorWith(node: SemanticsNode, has: (SemanticsNode) -> Boolean): SemanticsNode =
        generateSequence(node) { it.parent }.first(has)

    private fun click(view: View, text: String, long: Boolean = false) {
        val node = nodes(view).first { text(it)?.contains(text) == true }
        val action = if (long) SemanticsActions.OnLongClick else SemanticsActions.OnClick
        ancestorWith(node) { action in it.config }.config[action].action!!.invoke()
        settle(800)
    }

    private fun type(view: View, text: String) {
        nodes(view).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        settle(500)
    }

    /** Types into the first text field, then presses the first button after it. */
    private fun typeAndSend(view: View, text: String) {
        type(view, text)
        val all = nodes(view)
        val field = all.indexOfFirst { SemanticsActions.SetText in it.config }
        all.drop(field + 1).first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
        settle(1500)
    }

    private fun <A : Activity> open(): A {
        val intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<A>
        return Robolectric.buildActivity(type, intent).setup().get().also { settle(2000) }
    }

    private fun dialogOf(activity: AppCompatActivity): View =
        (activity.supportFragmentManager.fragments.last { it is DialogFragment } as DialogFragment).dialog!!.window!!.decorView

    @Test
    fun walkThrough() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val react = ReactApplicationContext(app).apply { onHostResume(main) }
        emitter = react.getJSModule(RCTDeviceEventEmitter::class.java)
        val modules = EventsReactPackage().createNativeModules(react)
        val chat = modules.filterIsInstance<ChatManagerNativeModule>().single()
        val qna = modules.filterIsInstance<QnaManagerNativeModule>().single()
        val tokens = server.login(1001).let {
            Arguments.createMap().apply { putString("access_token", it.accessToken); putString("refresh_token", it.refreshToken) }
        }

        chat.initChatManager(tokens, 100, 1001)
        settle(8000) { emitter.events.any { it.name == "CHAT_INIT" } }
        step("initChatManager")
        qna.initQnaManager(tokens, Arguments.createMap().apply {
            putString("id", "qna-7"); putInt("accountId", 1); putInt("eventId", 100); putInt("sessionId", 501)
            putBoolean("enableVote", true); putString("moderatorName", "Lena Berg")
            putBoolean("enableQuestionSubmission", true); putBoolean("enableAnonymousQuestions", true)
        }, Arguments.createMap().apply {
            putString("mainColor", "#3F51B5"); putString("buttonTextColor", "#FFFFFF"); putString("mainColorLighten", "#C5CAE9")
        })
        step("initQnaManager")
        chat.hasChannels()
        step("hasChannels")
        chat.joinSessionChannels(100, 501)
        settle(6000) { emitter.events.any { it.name == ChatManagerNativeModule.SESSION_CHAT_UPDATE } }
        step("joinSessionChannels")
        qna.getQnaSessionDetails(tokens, 100, 501, callback("failure"), callback("success"))
        step("getQnaSessionDetails")
        qna.getQuestionsByCreatedTime(3, callback("failure"), callback("success"))
        step("getQuestionsByCreatedTime(3)")
        qna.upVoteQuestion("q-1", callback("failure"), callback("success"))
        step("upVoteQuestion(q-1)")

        qna.showQnaScreen()
        step("showQnaScreen", dialogOf(main))
        qna.showSubmitQuestionScreen()
        step("showSubmitQuestionScreen", dialogOf(main))
        type(dialogOf(main), "Is the keynote recorded?")
        click(dialogOf(main), "Send")
        step("submit a question", main.window.decorView)

        chat.showChannelsScreen("#3F51B5", "help@altaren.example")
        val channels = open<AppCompatActivity>()
        step("showChannelsScreen", channels.window.decorView)
        click(channels.window.decorView, "Omar")
        val dm = open<AppCompatActivity>()
        step("1:1 chat with Omar", dm.window.decorView)
        typeAndSend(dm.window.decorView, "See you at the lounge in 10")
        val omar = ChatClient.Builder("syvonix-chat", app).build()
        omar.connectUser(User(id = "stream-1002", name = "Omar Haddad"), StreamTokens.issue("stream-1002")).execute()
        omar.channel("messaging", "private-1001-1002").sendMessage(Message(text = "Great, see you there!")).execute()
        step("sent a message; Omar answers", dm.window.decorView)

        chat.showSessionChannelsScreen("#3F51B5")
        val sessions = open<AppCompatActivity>()
        step("showSessionChannelsScreen", sessions.window.decorView)
        click(sessions.window.decorView, "Opening keynote")
        val session = open<AppCompatActivity>()
        step("session chat: Opening keynote", session.window.decorView)
        click(session.window.decorView, "Reply")
        val thread = open<AppCompatActivity>()
        step("thread", thread.window.decorView)
        typeAndSend(thread.window.decorView, "Agreed!")
        step("thread reply sent", thread.window.decorView)

        val keynote = omar.channel("livestream", KEYNOTE).query(QueryChannelRequest().withMessages(25)).execute().data()
        omar.channel("livestream", KEYNOTE).sendReaction(Reaction(messageId = keynote.messages.last().id, type = "like")).execute()
        step("Omar reacts", session.window.decorView)
        click(session.window.decorView, "👍")
        step("my reaction", session.window.decorView)
        click(session.window.decorView, "👍", long = true)
        step("who reacted", dialogOf(session))

        nodes(channels.window.decorView).first { it.config.getOrNull(SemanticsProperties.Role) != null && SemanticsActions.OnClick in it.config }
            .config[SemanticsActions.OnClick].action!!.invoke()
        step("attendees sheet", dialogOf(channels))
        type(dialogOf(channels), "Ken")
        settle(3000)
        step("attendees search: Ken", dialogOf(channels))
        server.stop()
    }
}
