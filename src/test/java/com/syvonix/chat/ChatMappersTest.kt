/*
 * Checks the message and channel UI-state mappers in isolation, on Stream models built by hand,
 * with no server. user() puts the name, a photo URL derived from the id, the title and the company
 * into extraData alongside the User fields. message() builds a message in one fixed private
 * channel, created a given number of minutes before now. Because of this, the time texts can be
 * compared with the app's string resources, and setUp aligns SystemClock with the wall clock for
 * the same reason.
 */
package com.syvonix.chat

import android.content.Context
import android.os.SystemClock
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import com.syvonix.chat.model.mappers.ChannelUiStateMapper
import com.syvonix.chat.model.mappers.MessageUiStateMapper
import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.ui.theme.mainPadding
import io.getstream.chat.android.client.models.Channel
import io.getstream.chat.android.client.models.Member
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.Reaction
import io.getstream.chat.android.client.models.User
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The mappers the chat screens show: names, times, own and other messages, bubble corners, channel rows. */
@RunWith(RobolectricTestRunner::class)
class ChatMappersTest {

    private lateinit var context: Context

    /**
     * title and company default to empty, so the signed-in user has neither, while the other user
     * has both.
     */
    private fun user(id: String, name: String, title: String = "", company: String = "") =
        User(id = id, name = name, extraData = mutableMapOf("name" to name, "photoUrl" to "https://p/$id", "title" to title, "company" to company))

    private val me = user("stream-1001", "Maja Lind")
    private val omar = user("stream-1002", "Omar Haddad", "Designer", "Northwind")

    /**
     * createdAt lies minutesAgo * 60_000 ms before now. For example, 3 gives 180000 ms earlier.
     * type defaults to "regular".
     */
    private fun message(id: String, user: User, minutesAgo: Long = 0, type: String = "regular") = Message(
        id = id, cid = "messaging:private-1001-1002", text = "text $id", type = type, user = user,
        createdAt = Date(System.currentTimeMillis() - minutesAgo * 60_000)
    )

    @Before
    fun setUp() {
        context = ApplicationProvider.getApplicationContext()
        ChatApp.setContext(context)
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
    }

    @Test
    fun messagesAreMappedNewestFirstWithSenderTimeOwnerAndReactions() {
        val fromOmar = message("m1", omar, minutesAgo = 3).apply {
            reactionCounts = mutableMapOf("fire" to 2)
            ownReactions = mutableListOf(Reaction("m1", "fire", 1))
            threadParticipants = listOf(me)
            replyCount = 1
        }
        val mine = message("m2", me)

        // The signed-in user's Stream id is passed so the mapper can mark isSelfMessage.
        val list = MessageUiStateMapper(context).messagesListToMessagesUiStateList(listOf(fromOmar, mine), me.id)

        assertEquals(listOf("m2", "m1"), list.map { it.messageId })
        val omarsMessage = list[1]
        // channelId is the cid without its "messaging:" type prefix.
        assertEquals("private-1001-1002", omarsMessage.channelId)
        assertEquals("Omar Haddad", omarsMessage.name)
        // Title and company are joined with " @ ".
        assertEquals("Designer @ Northwind", omarsMessage.titleAndCompany)
        assertEquals("stream-1002", omarsMessage.memberProviderId)
        assertEquals(context.getString(R.string.time_frame_minutes_ago, 3L), omarsMessage.timeText)
        assertFalse(omarsMessage.isSelfMessage)
        assertEquals(MessageType.Regular, omarsMessage.type)
        assertEquals(1, omarsMessage.repliesCount)
        // Reply participants' photos come from their extraData photoUrl.
        assertEquals(listOf("https://p/stream-1001"), omarsMessage.participantsPhotoUrls)
        assertEquals(mapOf("fire" to 2), omarsMessage.reactionsCount)
        // The list of own Reaction objects becomes a set of reaction types.
        assertEquals(setOf("fire"), omarsMessage.ownReactions)
        assertTrue(list[0].isSelfMessage)
        assertEquals(context.getString(R.string.time_frame_few_seconds_ago), list[0].timeText)
    }

    @Test
    fun bubbleCornersAndPaddingsFollowTheNeighboursOwners() {
        val mapper = MessageUiStateMapper(context)
        // newest first: two of mine, then the oldest, from Omar
        val list = mapper.messagesListToMessagesUiStateList(
            listOf(message("o", omar, 5), message("s1", me, 4), message("s2", me, 3)), me.id
        )
        // Fills privateChatUiComponents on the mapped items. It must run after mapping, or the !!
        // below fails on null.
        mapper.messagesUiDecoration(list)
        val (newest, middle, oldest) = list.map { it.privateChatUiComponents!! }

        assertEquals(10.dp, newest.topStartBubbleCorner)   // an own message above an own message
        assertEquals(0.dp, middle.topStartBubbleCorner)    // an own message above Omar's
        assertEquals(0.dp, oldest.topEndBubbleCorner)      // Omar's first message
        // Own messages are padded mainPadding at the start and 64dp at the end. The other user's
        // messages mirror this with 64dp at the start.
        assertEquals(mainPadding, newest.paddingStart)
        assertEquals(64.dp, newest.paddingEnd)
        assertEquals(64.dp, oldest.paddingStart)
        // Paddings follow the neighbours: the middle message shares its owner with the newest and
        // gets 8dp below. The oldest sits next to a different owner and gets 16dp above and below.
        assertEquals(8.dp, middle.paddingBottom)
        assertEquals(16.dp, oldest.paddingBottom)
        assertEquals(16.dp, oldest.paddingTop)
        assertEquals(0.dp, newest.paddingTop)
    }

    @Test
    fun channelRowsShowTheOtherMemberAndTheLastMessageThatIsNotDeleted() {
        val lastShown = message("m1", omar, minutesAgo = 2)
        val channel = Channel(
            cid = "messaging:private-1001-1002", id = "private-1001-1002", type = "messaging",
            members = listOf(Member(me), Member(omar)),
            messages = listOf(message("m0", me, 5), lastShown, message("m2", me, 1, type = "deleted")),
            unreadCount = 2
        )
        val empty = Channel(cid = "messaging:empty", id = "empty", type = "messaging", members = listOf(Member(me), Member(omar)))

        // The signed-in user's id is passed so the row describes the member who is not that user.
        val rows = ChannelUiStateMapper(context).mapChannelListToChannelsUiStateList(listOf(channel, empty), me.id)

        assertEquals(1, rows.size)
        val row = rows[0]
        assertEquals("Omar Haddad", row.lastMemberName)
        assertEquals("stream-1002", row.lastMemberProviderId)
        assertEquals("Designer @ Northwind", row.lastMemberTitleAndCompany)
        assertEquals("text m1", row.lastMessage)
        assertEquals(2, row.unreadMessageCount)
        assertEquals(lastShown.createdAt, row.lastMessageDateRaw)
        // Either a clock time or the yesterday string is accepted. A message from 2 minutes ago
        // falls on the previous day when the test runs just after midnight.
        assertTrue(row.lastMessageDateString.matches(Regex("\\d{1,2}:\\d{2} (AM|PM)|${context.getString(R.string.time_frame_yesterday)}")))
    }
}
