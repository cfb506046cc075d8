package org.altaren.events

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.DialogFragment
import com.facebook.react.bridge.Arguments
import com.google.gson.JsonObject
import dagger.hilt.android.EntryPointAccessors
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import com.syvonix.chat.stream.StreamChat
import com.syvonix.client.chat.ChatManagerNativeModule
import com.syvonix.client.qna.QnaManagerNativeModule
import com.syvonix.qna.rest.QnaApi
import com.syvonix.restmanager.RestManager
import io.getstream.chat.android.client.ChatClient
import io.getstream.chat.android.client.models.User
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StreamTokens
import standin.backend.BackendServer

/**
 * The program as the tests run it (with `@Config(application = MainApplication::class)`): the back-end stand-in behind
 * the settings, MainActivity, and the native modules of [EventsReactPackage] called as the JS app calls them; screens are
 * read and tapped through their Compose semantics.
 */
object TestProgram {
    /**
     * One back end for the whole JVM, started on first use.
     */
    private val started: BackendServer by lazy { BackendServer.start() }

    /**
     * Behind the settings before MainApplication builds its graph (call it from `@BeforeClass`): the graph reads them,
     * and a test class with a server of its own may have moved them.
     */
    val server: BackendServer get() = started.apply { useAsSettings() }

    class Host(val main: AppCompatActivity, val react: ReactApplicationContext) {
        val emitter: RCTDeviceEventEmitter = react.getJSModule(RCTDeviceEventEmitter::class.java)
        /**
         * Each Host has its own module instances, built from the package the same way React builds
         * them.
         */
        private val modules = EventsReactPackage().createNativeModules(react)
        val chat = modules.filterIsInstance<ChatManagerNativeModule>().single()
        val qna = modules.filterIsInstance<QnaManagerNativeModule>().single()
        /**
         * The StreamChat instance the chat module uses, taken from the Hilt graph.
         */
        val streamChat: StreamChat = EntryPointAccessors.fromApplication(react, ChatManagerNativeModule.ChatModuleEntryPoint::class.java).chatManager()
        fun events(name: String) = emitter.events.filter { it.name == name }.map { it.data }

        /** initQnaManager as the JS app calls it for the seed Q&A session (qna-7 of session 501). */
        fun initQna(userProfileId: Long = 1001, mainColor: String = "#3F51B5") = qna.initQnaManager(tokens(userProfileId),
            Arguments.createMap().apply {
                putString("id", "qna-7"); putInt("accountId", 1); putInt("eventId", 100); putInt("sessionId", 501)
                putBoolean("enableVote", true); putString("moderatorName", "Lena Berg")
                putBoolean("enableQuestionSubmission", true); putBoolean("enableAnonymousQuestions", true)
            },
            Arguments.createMap().apply {
                putString("mainColor", mainColor); putString("buttonTextColor", "#FFFFFF"); putString("mainColorLighten", "#C5CAE9")
            })
    }

    fun host(): Host {
        // animations off, as for any UI test: an endless one (the pinned question's dot) would keep the looper busy
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        // Robolectric drops the looper's messages after each test: wake Compose's main dispatcher if one of them was its own
        val compose = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        // The dispatcher's private callback is posted both as a Runnable and as a frame callback,
        // which restarts its dispatch loop whichever way it was waiting.
        AndroidUiDispatcher::class.java.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(compose)
            .let { Handler(Looper.getMainLooper()).post(it as Runnable); compose.choreographer.postFrameCallback(it as Choreographer.FrameCallback) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // onHostResume makes main the React context's current activity, which modules need in
        // order to open screens.
        return Host(main, ReactApplicationContext(RuntimeEnvironment.getApplication()).apply { onHostResume(main) })
    }

    /** The tokens the JS app holds for a seed attendee (1001, Maja Lind, is "me"). */
    fun tokens(userProfileId: Long = 1001): WritableMap = server.login(userProfileId).let {
        Arguments.createMap().apply { putString("access_token", it.accessToken); putString("refresh_token", it.refreshToken) }
    }

    /** A question the signed-in attendee (the tokens of initQnaManager) asked earlier; its id. */
    fun ask(text: String): String = runBlocking {
        // Sent through RestManager with the last saved tokens. The id is the one the server
        // assigned, and !! fails if the reply has none.
        RestManager().retrofitMicroService.create(QnaApi::class.java).submitQuestion("100", "qna-7",
            JsonObject().apply { addProperty("sessionId", 501); addProperty("text", text); addProperty("anonymous", false) }).id!!
    }

    /** Another attendee on a second Stream client, sharing the Stream stand-in. */
    fun otherUser(streamUserId: String): ChatClient = ChatClient.Builder("syvonix-chat", RuntimeEnvironment.getApplication()).build()
        .also { it.connectUser(User(id = streamUserId), StreamTokens.issue(streamUserId)).execute() }

    /** Runs the main looper (and the stand-ins' replies posted to it) until [until] holds or [maxMs] passes. */
    fun settle(maxMs: Long = 1500, until: () -> Boolean = { false }) {
        // Bounded by wall-clock time. Each pass runs one 16 ms frame of looper time, then sleeps
        // so network threads can post their replies.
        val end = System.currentTimeMillis() + maxMs
        while (System.currentTimeMillis() < end && !until()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); Thread.sleep(15)
        }
        // Once the wait ends, 20 more frames (320 ms of looper time) let layout and follow-up
        // messages finish.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
    }

    /** A callback that keeps what it was called with. */
    class Recorder : Callback {
        val calls = mutableListOf<List<Any?>>()
        override fun invoke(vararg args: Any?) { calls += args.toList() }
    }

    /** The activity the last `startActivity` asked for, created and resumed. */
    fun <A : Activity> open(): A {
        // nextStartedActivity consumes the intent, so a second call sees the next one, or null.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<A>
        return Robolectric.buildActivity(type, intent).setup().get().also { settle(2000) }
    }

    fun screen(activity: Activity): View = activity.window.decorView

    /**
     * The last DialogFragment is the top one. !! fails if its dialog doesn't exist yet.
     */
    fun dialogOf(activity: AppCompatActivity): View =
        (activity.supportFragmentManager.fragments.last { it is DialogFragment } as DialogFragment).dialog!!.window!!.decorView

    /**
     * Collects every Compose root in the view tree, depth first.
     */
    private fun roots(view: View): List<RootForTest> = when (view) {
        is RootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
    @OptIn(ExperimentalComposeUiApi::class) // lays out what changed since the last frame, as a frame would
    fun nodes(view: View) = roots(view).onEach { it.measureAndLayoutForTest() }.flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
    /**
     * EditableText comes first, so a field gives its content rather than its label. Text parts are
     * joined with spaces, and blank text counts as none.
     */
    fun text(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.EditableText)?.text
        ?: node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")?.takeIf { it.isNotBlank() }

    /** Every text the screen shows, in order. */
    fun texts(view: View): List<String> = nodes(view).mapNotNull { text(it) }

    /** Taps (or long-presses) the nearest clickable holder of the first text containing [text]. */
    fun click(view: View, text: String, long: Boolean = false) {
        val node = nodes(view).first { text(it)?.contains(text) == true }
        val action = if (long) SemanticsActions.OnLongClick else SemanticsActions.OnClick
        // Walks up to the nearest ancestor that has the action, and fails if there is none.
        generateSequence(node) { it.parent }.first { action in it.config }.config[action].action!!.invoke()
        settle(800)
    }

    /** Types into the first text field. */
    fun type(view: View, text: String) {
        nodes(view).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        settle(500)
    }

    /** Types into the first text field, then presses the first button after it. */
    fun typeAndSend(view: View, text: String) {
        type(view, text)
        val all = nodes(view)
        // The first clickable node after the first text field, in semantics order.
        all.drop(all.indexOfFirst { SemanticsActions.SetText in it.config } + 1)
            .first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
        settle(1500)
    }
}
