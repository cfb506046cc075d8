/*
 * Drives the chat core classes directly, without any screen, against a local back-end server and
 * StreamBackend, signed in as attendee 1001. setUp resets the Stream state, starts the server,
 * logs in, saves the tokens and connects one StreamChatImpl, then waits until it is Connected.
 * Each test builds its moderators on that shared StreamChatImpl and on a scope bound to the main
 * dispatcher. Robolectric keeps the main looper paused, so waitUntil and settle idle it in a loop,
 * letting launched coroutines move forward while the test thread polls. Other users are separate
 * ChatClient instances, so what they do reaches the moderators as remote events.
 */
package com.syvonix.chat

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import com.syvonix.chat.hilt.modules.AppModule
import com.syvonix.chat.model.mappers.ChannelUiStateMapper
import com.syvonix.chat.model.mappers.MessageUiStateMapper
import com.syvonix.chat.model.ui.AttendeesDetailsState
import com.syvonix.chat.model.ui.AttendeesDetailsUiState
import com.syvonix.chat.moderators.AttendeeSearchModeratorImpl
import com.syvonix.chat.moderators.AttendeesModeratorImpl
import com.syvonix.chat.moderators.AttendeesOperationModerator
import com.syvonix.chat.moderators.ChannelType
import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.moderators.ChatModeratorImpl
import com.syvonix.chat.moderators.MessagesOperationModerator
import com.syvonix.chat.moderators.helpers.RefreshTimeFramesManager
import com.syvonix.chat.moderators.helpers.SyncHistoryManager
import com.syvonix.chat.moderators.session.PinnedMessageManager
import com.syvonix.chat.stream.StreamChatImpl
import com.syvonix.chat.stream.StreamConnectionState
import com.syvonix.chat.usecases.CreateChannelUseCaseImpl
import com.syvonix.chat.usecases.NotificationChatEventsUseCaseImpl
import com.syvonix.chat.usecases.peopleservice.GetAllAttendeesUseCaseImpl
import com.syvonix.chat.usecases.peopleservice.GetUserProfileDetailsUseCaseImpl
import com.syvonix.chat.usecases.peopleservice.SearchAttendeesUseCase
import com.syvonix.chat.util.ChatReporter
import com.syvonix.chat.model.mappers.AttendeeUiStateMapper
import com.syvonix.chat.model.ui.AttendeeUiState
import com.syvonix.chat.viewmodel.AttendeesLoadingState
import com.syvonix.restmanager.token.TokenManager
import io.getstream.chat.android.client.ChatClient
import io.getstream.chat.android.client.api.models.QueryChannelRequest
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.Reaction
import io.getstream.chat.android.client.models.User
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StreamTokens
import standin.backend.BackendServer
import standin.stream.StreamBackend

/** Chat core against the back-end and Stream stand-ins, as attendee 1001 (Maja Lind); other clients play the others. */
@RunWith(RobolectricTestRunner::class)
class ChatCoreTest {

    private lateinit var context: Context
    private lateinit var server: BackendServer
    private lateinit var streamChat: StreamChatImpl
    private val module = AppModule()
    /**
     * Every use case and StreamChatImpl gets this dispatcher for its blocking work, so results
     * come back on IO threads while collectors run on the main looper.
     */
    private val io = Dispatchers.IO
    /**
     * Coroutines launched here run only when the main looper is idled by waitUntil or settle.
     * tearDown cancels the scope.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + Job())
    /**
     * A dynamic proxy whose handler returns null for every call, so nothing the moderator reports
     * is kept or checked.
     */
    private val reporter = Proxy.newProxyInstance(ChatReporter::class.java.classLoader, arrayOf(ChatReporter::class.java)) { _, _, _ -> null } as ChatReporter

    @Before
    fun setUp() {
        context = ApplicationProvider.getApplicationContext()
        ChatApp.setContext(context)
        // Sets SystemClock to the wall-clock time, so that time readings agree with the Date
        // values on the messages the back end stores.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        // Clears channels, messages and reactions left by an earlier test before the server
        // starts.
        StreamBackend.reset()
        server = BackendServer.start()
        server.useAsSettings()
        val tokens = server.login(1001)
        // The tokens are saved before StreamChatImpl is built and before any API call below runs.
        TokenManager.saveTokens(tokens.refreshToken, tokens.accessToken)
        streamChat = StreamChatImpl(io, context, module.chatApi(), GetUserProfileDetailsUseCaseImpl(io, module.peopleServiceApi()), ChannelUiStateMapper(context))
        // The connection completes asynchronously. The wait below polls connectionState until it
        // is Connected, and fails after waitUntil's 10 second limit.
        streamChat.connectUser("100", 1001)
        waitUntil { streamChat.connectionState.value == StreamConnectionState.Connected }
    }

    @After
    fun tearDown() {
        // The scope is cancelled before the server stops, so no collector keeps calling a server
        // that is gone.
        scope.cancel()
        server.stop()
    }

    /**
     * Checks the condition before each idle, so a condition that is already true returns at once.
     * Each round runs the pending main-looper work and then sleeps 10 ms so IO threads can
     * progress. It throws AssertionError once more than 10 seconds have passed.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(10)
        }
    }

    /**
     * Has no condition to poll: 20 rounds of idling plus a 10 ms sleep each, so at least 200 ms.
     * Used when the test only needs queued work, such as sent messages, to land.
     */
    private fun settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }

    /**
     * Each call builds a separate client and connects it synchronously through execute(), with a
     * token issued for that Stream id. The test fails at once if the connection does not succeed.
     */
    private fun otherClient(streamUserId: String): ChatClient = ChatClient.Builder("test", context).build().also {
        assertTrue(it.connectUser(User(id = streamUserId), StreamTokens.issue(streamUserId)).execute().isSuccess)
    }

    /**
     * Uses real collaborators throughout. One MessageUiStateMapper is shared by the moderator and
     * PinnedMessageManager, so pinned and listed messages are mapped alike.
     */
    private fun newChat() = MessageUiStateMapper(context).let { mapper ->
        ChatModeratorImpl(
            context, streamChat, CreateChannelUseCaseImpl(io, module.chatApi()), NotificationChatEventsUseCaseImpl(io, streamChat),
            mapper, SyncHistoryManager(streamChat), RefreshTimeFramesManager(), MessagesOperationModerator(streamChat), reporter,
            PinnedMessageManager(streamChat, mapper)
        )
    }

    /**
     * initModerator runs before the two registrations are launched. onStart and onStop bracket the
     * wait for chatReadyState, as a screen shown and then hidden would. The assertions then read
     * what messagesState already holds.
     */
    private fun openChat(channelId: String): ChatModeratorImpl {
        return newChat().apply {
            initModerator(scope, ChannelType.PRIVATE)
            scope.launch { registerUnreadChannelsCountEvent() }
            scope.launch { registerConnectionAndFetchMessages(channelId) }
            onStart()
            waitUntil { chatReadyState.value }
            onStop()
        }
    }

    @Test
    fun pagingBackHasNoDuplicates() {
        val lena = otherClient("stream-1003")
        val channel = lena.channel("messaging", "private-1001-1003")
        channel.query(QueryChannelRequest()).execute()
        repeat(30) { assertTrue(channel.sendMessage(Message(text = "m$it")).execute().isSuccess) }
        // Gives the sends time to be stored before the chat loads its first page.
        settle()

        val chat = openChat("private-1001-1003")
        assertEquals(25, chat.messagesState.value.size)
        assertEquals("m29", chat.messagesState.value[0].messageText)
        // paginate suspends, so it is launched in the main scope. LoadingEnd is awaited because it
        // marks that no older page remains.
        scope.launch { chat.paginate() }
        waitUntil { chat.loadingState.value == ChatLoadingState.LoadingEnd }
        assertEquals((29 downTo 0).map { "m$it" }, chat.messagesState.value.map { it.messageText })
    }

    @Test
    fun reactionsOfAnotherUserAreAddedAndRemovedAndMineToggle() {
        val chat = openChat("private-1001-1002")
        val omar = otherClient("stream-1002").channel("messaging", "private-1001-1002")
        // Reads index 0, the newest message, so this channel must already hold at least one
        // message when it opens.
        val messageId = chat.messagesState.value[0].messageId
        // Looks the message up by id on each call, because every update replaces the UI states in
        // messagesState.
        fun shown() = chat.messagesState.value.first { it.messageId == messageId }

        omar.sendReaction(Reaction(messageId = messageId, type = "fire", score = 1)).execute()
        waitUntil { shown().reactionsCount["fire"] == 1 }
        assertFalse("fire" in shown().ownReactions)

        chat.onReactionClicked(shown(), "fire")
        waitUntil { shown().reactionsCount["fire"] == 2 }
        assertTrue("fire" in shown().ownReactions)

        omar.deleteReaction(messageId, "fire").execute()
        waitUntil { shown().reactionsCount["fire"] == 1 }
        assertTrue("fire" in shown().ownReactions)

        chat.onReactionClicked(shown(), "fire")
        // The fire key may disappear entirely once its count drops to zero, so a missing key
        // counts as 0.
        waitUntil { (shown().reactionsCount["fire"] ?: 0) == 0 }
        assertFalse("fire" in shown().ownReactions)
    }

    @Test
    fun attendeesListLeavesOutMeAndHiddenOnesAndSearchPagesWithoutDuplicates() = runBlocking {
        val attendees = AttendeesModeratorImpl(
            GetAllAttendeesUseCaseImpl(io, module.peopleServiceApi(), AttendeeUiStateMapper()),
            GetUserProfileDetailsUseCaseImpl(io, module.peopleServiceApi()), AttendeesOperationModerator(), streamChat
        )
        attendees.fetchAttendees()
        // Attendee 1001 (the signed-in user) and any hidden attendee are left out. The rest keep
        // the order the server returns.
        assertEquals(listOf(1002L, 1003L, 1004L, 1005L), attendees.attendeesState.value.map { it.userProfileId })
        assertEquals(AttendeesLoadingState.LoadingEnd, attendees.attendeesLoadingState.value)

        // 30 matches in pages of 25, the first page holding me
        val pagesAsked = mutableListOf<Int>()
        // Records each page asked for and serves ids 1001 to 1030, sliced from page*size. With
        // size 25, page 0 holds 1001..1025 and page 1 holds 1026..1030.
        val search = object : SearchAttendeesUseCase {
            override suspend fun searchAttendees(eventId: String, query: String, page: Int, size: Int): AttendeesDetailsUiState {
                pagesAsked += page
                val found = (1001L until 1031L).map { id ->
                    AttendeeUiState(1, 100, id, "", "$query$id", "", "", "", "", "", false, "", "$query$id")
                }
                // The arguments are the slice, the total of 30, the slice's size and the offset
                // page*size.
                return AttendeesDetailsUiState.Success(AttendeesDetailsState(found.drop(page * size).take(size), 30, found.drop(page * size).take(size).size, page * size))
            }
        }
        val searching = AttendeeSearchModeratorImpl(io, GetAllAttendeesUseCaseImpl(io, module.peopleServiceApi(), AttendeeUiStateMapper()),
            AttendeesOperationModerator(), GetUserProfileDetailsUseCaseImpl(io, module.peopleServiceApi()), search, streamChat)

        searching.searchAttendees("Ka")
        assertTrue(searching.searchState.value)
        // 24 is page 0's 25 results minus attendee 1001.
        assertEquals(24, searching.attendeesState.value.size)
        // Idle rather than LoadingEnd, since only 25 of the 30 results have been fetched.
        assertEquals(AttendeesLoadingState.Idle, searching.attendeesLoadingState.value)
        // Page 1 brings the last 5 results and reaches the total of 30. The second call must
        // therefore ask for nothing, which the page list below confirms.
        searching.paginateSearchedAttendees("Ka")
        searching.paginateSearchedAttendees("Ka")
        assertEquals(listOf(0, 1), pagesAsked)
        // 1002..1030 is 29 entries: all 30 results minus attendee 1001, with none repeated across
        // pages.
        assertEquals((1002L until 1031L).toList(), searching.attendeesState.value.map { it.userProfileId })
        assertEquals(AttendeesLoadingState.LoadingEnd, searching.attendeesLoadingState.value)

        // A blank query turns search off and clears the results.
        searching.searchAttendees(" ")
        assertFalse(searching.searchState.value)
        assertTrue(searching.attendeesState.value.isEmpty())
    }
}
