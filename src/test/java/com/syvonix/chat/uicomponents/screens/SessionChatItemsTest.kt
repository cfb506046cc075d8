/*
 * Renders SessionChatScreen in Compose on a Robolectric activity and checks which items show as
 * the moderator's loading state and message list change. The moderator, StreamChat and other
 * collaborators come from fake, a JDK dynamic proxy that answers named getters from a map. The
 * test steers the screen through the MutableStateFlows it hands to those fakes. Every proxied call
 * is recorded in calls, which lets the test check that the error view's retry reaches the
 * moderator. The steps run in order on one composition, and each flow change moves the screen to
 * the next state.
 */
package com.syvonix.chat.uicomponents.screens

import androidx.compose.ui.test.assertIsDisplayed
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.SavedStateHandle
import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.moderators.ChatError
import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.moderators.ChatModerator
import com.syvonix.chat.moderators.helpers.SessionChannelsManager
import com.syvonix.chat.moderators.helpers.SessionModeratorLabelsManager
import com.syvonix.chat.stream.StreamChat
import com.syvonix.chat.viewmodel.session.SessionChatViewModel
import java.lang.reflect.Proxy
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

// Which items the session chat list shows for each loading state of its moderator
@RunWith(RobolectricTestRunner::class)
class SessionChatItemsTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Method names of every call on any fake, in call order; the list is shared by all fakes, so
     * counts cover the whole setup.
     */
    private val calls = mutableListOf<String>()

    // An interface answering the named getters with the given values and recording every call
    private inline fun <reified T> fake(vararg answers: Pair<String, Any?>): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            calls += method.name
            // Methods of Object get fixed answers. Any other method returns the value paired with
            // its name. A method without such a value returns Unit when it is declared to return
            // Any, and null otherwise.
            when (method.name) {
                "hashCode" -> 0
                "equals" -> false
                "toString" -> T::class.java.simpleName
                else -> answers.toMap()[method.name]
                    ?: if (method.returnType == Any::class.java) Unit else null
            }
        } as T

    /**
     * A message from stream-1001 in channel-1, stamped with the current time; only the id, text
     * and type vary between calls.
     */
    private fun message(id: String, text: String, type: MessageType) = MessageUiState(
        "channel-1", "messaging:channel-1", id, "Maja Lind", "", "stream-1001", text, "",
        Date(), "now", false, type, 0, mutableListOf()
    )

    @Test
    fun loadingErrorWelcomeAndMessagesEachShowTheirItems() {
        val loading = MutableStateFlow<ChatLoadingState>(ChatLoadingState.Loading)
        val messages = MutableStateFlow(arrayListOf<MessageUiState>())
        val moderator = fake<ChatModerator>(
            "getChannelId" to "channel-1",
            "getMessagesState" to messages,
            "getLoadingState" to loading,
            "getNewMessageState" to MutableStateFlow<MessageUiState?>(null),
            "getChatReadyState" to MutableStateFlow(true),
            "getPinnedMessageState" to MutableStateFlow<MessageUiState?>(null),
        )
        val streamChat = fake<StreamChat>("getUserBannedState" to MutableStateFlow(false), "getEventId" to "event-1")
        // The unconfined dispatcher runs the manager's coroutines at once on the calling thread,
        // so their work needs no scheduler to be advanced.
        val manager = SessionChannelsManager(Dispatchers.Unconfined, SessionModeratorLabelsManager(streamChat), fake(), fake())
        val viewModel = SessionChatViewModel(
            SavedStateHandle(mapOf("stream_channel_id" to "channel-1")), moderator, streamChat, manager, fake()
        )
        // The content is set on a plain ComponentActivity; the empty compose rule finds it without
        // owning the activity.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            .setContent { SessionChatScreen(viewModel, null) }
        val welcome = "Welcome to the session chat. Say hello to the other attendees."

        // Loading the first page: the skeleton only
        compose.onNodeWithText(welcome).assertDoesNotExist()
        compose.onNodeWithText("Something went wrong").assertDoesNotExist()

        // An error: the error view, whose "try again" loads again
        loading.value = ChatLoadingState.Error(ChatError.QueryMessagesError)
        compose.onNodeWithText("Something went wrong").assertIsDisplayed()
        // Taken before the click so the assertion checks that the click adds exactly one
        // showLoadingState call.
        val loadsBefore = calls.count { it == "showLoadingState" }
        compose.onNodeWithText("Try again").performClick()
        assertEquals(loadsBefore + 1, calls.count { it == "showLoadingState" })

        // Loaded and empty: the welcome bubble
        loading.value = ChatLoadingState.LoadingEnd
        compose.onNodeWithText(welcome).assertIsDisplayed()

        // Loaded messages, a failed one with its notice
        messages.value = arrayListOf(message("m2", "Lost on the way", MessageType.Fault), message("m1", "Hello everyone", MessageType.Regular))
        compose.onNodeWithText("Hello everyone").assertIsDisplayed()
        compose.onNodeWithText("Lost on the way").assertIsDisplayed()
        // assertExists only asks that the notice is in the tree, whether or not it is drawn on
        // screen.
        compose.onNodeWithText("Failed to deliver").assertExists()
        compose.onNodeWithText(welcome).assertDoesNotExist()
    }
}
