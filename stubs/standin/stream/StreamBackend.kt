// Stand-in glue for the Stream Chat SDK stand-in (stubs/io/getstream/chat/android/client): the one in-memory Stream
// backend of the process that every ChatClient talks to. Seeded from the file the REST back-end stand-in reads (system
// property standin.seed, default stubs/backend-seed.json): attendees become users, sessions become "livestream"
// channels (moderators are members flagged is_moderator), privateChannels become "messaging" channels.
// reset() reloads the seed; banUser() is the moderator's ban, for tests and the example.
package standin.stream

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.getstream.chat.android.client.ChatClient
import io.getstream.chat.android.client.api.models.FilterObject
import io.getstream.chat.android.client.api.models.QueryChannelRequest
import io.getstream.chat.android.client.api.models.QueryChannelsRequest
import io.getstream.chat.android.client.api.models.QuerySort
import io.getstream.chat.android.client.events.ChatEvent
import io.getstream.chat.android.client.events.ConnectedEvent
import io.getstream.chat.android.client.events.DisconnectedEvent
import io.getstream.chat.android.client.events.MessageDeletedEvent
import io.getstream.chat.android.client.events.MessageUpdatedEvent
import io.getstream.chat.android.client.events.NewMessageEvent
import io.getstream.chat.android.client.events.NotificationMarkReadEvent
import io.getstream.chat.android.client.events.NotificationMessageNewEvent
import io.getstream.chat.android.client.events.ReactionDeletedEvent
import io.getstream.chat.android.client.events.ReactionNewEvent
import io.getstream.chat.android.client.events.TypingStartEvent
import io.getstream.chat.android.client.events.TypingStopEvent
import io.getstream.chat.android.client.models.Channel
import io.getstream.chat.android.client.models.ConnectionData
import io.getstream.chat.android.client.models.Member
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.Reaction
import io.getstream.chat.android.client.models.User
import io.getstream.chat.android.client.utils.Result
import standin.StreamTokens
import java.io.File
import java.util.Date
import java.util.UUID

object StreamBackend {
    const val PRIVATE_TYPE = "messaging"
    const val SESSION_TYPE = "livestream"

    private class UserRec(val id: String, var name: String, val extra: MutableMap<String, Any>, var banned: Boolean = false)
    private class MemberRec(val userId: String, val moderator: Boolean, val createdAt: Date)
    private class ReactionRec(val messageId: String, val type: String, val score: Int, val userId: String, val createdAt: Date)
    private class MessageRec(
        val id: String, val cid: String, var text: String, val parentId: String?, var type: String,
        val userId: String, val createdAt: Date, var pinned: Boolean,
    ) {
        val reactions = mutableListOf<ReactionRec>()
    }

    private class ChannelRec(val type: String, val id: String, val createdAt: Date) {
        val cid = "$type:$id"
        val members = LinkedHashMap<String, MemberRec>()
        val messages = mutableListOf<MessageRec>() // oldest first, replies included
        val reads = HashMap<String, Date>() // user id -> read up to
        val typing = HashSet<String>()
        val log = mutableListOf<Pair<Date, (String) -> ChatEvent>>() // what getSyncHistory replays
        val lastMessageAt get() = messages.lastOrNull { it.parentId == null }?.createdAt

        fun addMember(userId: String, moderator: Boolean = false, at: Date = Date()) {
            members[userId] = MemberRec(userId, moderator, at)
            reads.putIfAbsent(userId, at)
        }
    }

    private val users = LinkedHashMap<String, UserRec>()
    private val channels = LinkedHashMap<String, ChannelRec>()
    private val messages = HashMap<String, MessageRec>()
    private val profileToStreamId = HashMap<String, String>()
    private val clients = mutableListOf<ChatClient>() // the connected ones

    init {
        reset()
    }

    /** Forgets everything and loads the seed file again; connected clients are dropped. */
    @Synchronized
    fun reset() {
        users.clear(); channels.clear(); messages.clear(); profileToStreamId.clear()
        clients.toList().forEach { disconnect(it) }
        val file = File(System.getProperty("standin.seed", "stubs/backend-seed.json"))
        if (file.exists()) loadSeed(file.reader().use { JsonParser.parseReader(it).asJsonObject })
    }

    /**
     * Unlike Stream, where a ban can be limited to one channel or given a timeout, this flag is
     * app-wide and lasts until it is cleared. An unknown id gets a new user record whose name is
     * the id.
     */
    @Synchronized
    fun banUser(userId: String, banned: Boolean = true) {
        users.getOrPut(userId) { UserRec(userId, userId, mutableMapOf()) }.banned = banned
    }

    private fun loadSeed(seed: JsonObject) {
        val now = System.currentTimeMillis()
        val dayAgo = Date(now - 24 * 3600_000L)
        fun JsonObject.str(key: String) = get(key)?.takeUnless { it.isJsonNull }?.asString.orEmpty()
        fun JsonElement?.objects() = this?.asJsonArray?.map { it.asJsonObject }.orEmpty()
        fun JsonElement?.strings() = this?.asJsonArray?.map { it.asString }.orEmpty()
        seed["attendees"].objects().forEach { a ->
            val id = a.str("streamUserId")
            val name = "${a.str("firstName")} ${a.str("lastName")}".trim()
            users[id] = UserRec(id, name, mutableMapOf(
                "name" to name, "photoUrl" to a.str("photoUrl"), "title" to a.str("title"), "company" to a.str("company"),
            ))
            profileToStreamId[a.str("userProfileId")] = id
        }
        fun addMessages(ch: ChannelRec, list: List<JsonObject>, parentId: String?) {
            for (m in list) {
                val rec = MessageRec(
                    "${ch.id}-${ch.messages.size + 1}", ch.cid, m.str("text"), parentId,
                    if (parentId == null) "regular" else "reply", m.str("user"),
                    Date(now - m.get("minutesAgo").asLong * 60_000L), m.get("pinned")?.asBoolean == true,
                )
                ch.messages += rec
                messages[rec.id] = rec
                addMessages(ch, m["replies"].objects(), rec.id)
            }
        }
        fun addChannel(type: String, id: String, members: List<String>, moderators: Boolean, list: List<JsonObject>) {
            val ch = ChannelRec(type, id, dayAgo).also { channels[it.cid] = it }
            members.forEach { ch.addMember(it, moderators, dayAgo) }
            addMessages(ch, list, null)
            ch.messages.sortBy { it.createdAt }
            // each member has read the channel up to their own last message
            ch.messages.filter { it.parentId == null && it.userId in ch.members }.forEach { ch.reads[it.userId] = it.createdAt }
        }
        seed["sessions"].objects().forEach { addChannel(SESSION_TYPE, it.str("channelId"), it["moderators"].strings(), true, it["messages"].objects()) }
        seed["privateChannels"].objects().forEach { addChannel(PRIVATE_TYPE, it.str("channelId"), it["members"].strings(), false, it["messages"].objects()) }
    }

    // ---- rendering: fresh model objects as one user sees them

    private fun renderUser(id: String): User = users[id].let { u ->
        User(id = id, name = u?.name ?: id, banned = u?.banned == true, extraData = u?.extra?.toMutableMap() ?: mutableMapOf())
    }

    private fun renderMe(id: String): User = renderUser(id).apply {
        val (total, channelsCount) = totals(id)
        totalUnreadCount = total
        unreadChannels = channelsCount
    }

    private fun render(r: ReactionRec) = Reaction(r.messageId, r.type, r.score, renderUser(r.userId), r.createdAt)

    private fun render(m: MessageRec, viewer: String): Message {
        val replies = channels[m.cid]!!.messages.filter { it.parentId == m.id }
        return Message(
            id = m.id, cid = m.cid, text = m.text, parentId = m.parentId, type = m.type, user = renderUser(m.userId),
            createdAt = m.createdAt, replyCount = replies.size,
            threadParticipants = replies.map { it.userId }.distinct().map(::renderUser),
            reactionCounts = m.reactions.groupingBy { it.type }.eachCount().toMutableMap(),
            latestReactions = m.reactions.asReversed().take(LATEST_REACTIONS).map(::render).toMutableList(),
            ownReactions = m.reactions.filter { it.userId == viewer }.map(::render).toMutableList(),
            pinned = m.pinned,
        )
    }

    private fun render(ch: ChannelRec, viewer: String, messageLimit: Int, lessThanId: String?, memberLimit: Int): Channel {
        val top = ch.messages.filter { it.parentId == null }
        val page = if (lessThanId == null) top else top.takeWhile { it.id != lessThanId }
        return Channel(
            cid = ch.cid, id = ch.id, type = ch.type,
            members = ch.members.values.take(memberLimit).map { Member(renderUser(it.userId)) },
            messages = page.takeLast(messageLimit).map { render(it, viewer) },
            pinnedMessages = top.filter { it.pinned && it.type != DELETED }.asReversed().map { render(it, viewer) },
            unreadCount = unread(ch, viewer),
        )
    }

    private fun unread(ch: ChannelRec, userId: String): Int {
        val read = ch.reads[userId] ?: return 0
        return ch.messages.count { it.parentId == null && it.type != DELETED && it.userId != userId && it.createdAt.after(read) }
    }

    /** (unread messages, channels with unread messages) over the channels the user is a member of. */
    private fun totals(userId: String): Pair<Int, Int> =
        channels.values.filter { userId in it.members }.map { unread(it, userId) }.let { it.sum() to it.count { n -> n > 0 } }

    private fun channelField(ch: ChannelRec, name: String): Any? = when (name) {
        "type" -> ch.type
        "id" -> ch.id
        "cid" -> ch.cid
        "members" -> ch.members.keys.toList()
        "created_at" -> ch.createdAt
        "last_message_at" -> ch.lastMessageAt
        else -> null
    }

    private fun memberField(m: MemberRec, name: String): Any? = when (name) {
        "id", "user_id" -> m.userId
        "is_moderator" -> m.moderator
        "name" -> users[m.userId]?.name
        "banned" -> users[m.userId]?.banned == true
        "created_at" -> m.createdAt
        else -> null
    }

    // ---- events

    /** [event] goes to every client watching [ch]; [notification], when given, to the members' other clients. */
    private fun broadcast(ch: ChannelRec, event: (String) -> ChatEvent, notification: ((String) -> ChatEvent)? = null) {
        for (client in clients) {
            val viewer = client.userId ?: continue
            if (ch.cid in client.watching) client.deliver(event(viewer))
            else if (notification != null && viewer in ch.members) client.deliver(notification(viewer))
        }
    }

    private fun broadcastAndLog(ch: ChannelRec, event: (String) -> ChatEvent, notification: ((String) -> ChatEvent)? = null) {
        ch.log += Date() to event
        broadcast(ch, event, notification)
    }

    // ---- the calls behind ChatClient and ChannelClient

    private fun <T : Any> fail(message: String) = Result.error<T>(message)

    private inline fun <T : Any> connected(client: ChatClient, block: (String) -> Result<T>): Result<T> =
        client.userId?.let(block) ?: fail("ChatClient is not connected")

    private inline fun <T : Any> inChannel(client: ChatClient, type: String, id: String, block: (String, ChannelRec) -> Result<T>) =
        connected(client) { me -> channels["$type:$id"]?.let { block(me, it) } ?: fail("channel $type:$id not found") }

    @Synchronized
    internal fun user(id: String): User = renderUser(id)

    @Synchronized
    internal fun connect(client: ChatClient, user: User, token: String): Result<ConnectionData> {
        if (!StreamTokens.isValid(user.id, token)) return fail("connectUser: token not valid for user '${user.id}'")
        if (client.userId != null && client.userId != user.id) return fail("connectUser: another user is connected")
        val rec = users.getOrPut(user.id) { UserRec(user.id, user.id, mutableMapOf()) }
        if (user.name.isNotEmpty()) rec.name = user.name
        rec.extra.putAll(user.extraData)
        client.userId = user.id
        if (client !in clients) clients += client
        val connectionId = UUID.randomUUID().toString()
        client.deliver(ConnectedEvent(renderMe(user.id), connectionId))
        return Result.success(ConnectionData(renderMe(user.id), connectionId))
    }

    @Synchronized
    internal fun disconnect(client: ChatClient) {
        if (client.userId == null) return
        clients -= client
        client.userId = null
        client.watching.clear()
        client.deliver(DisconnectedEvent())
    }

    @Synchronized
    internal fun queryChannel(client: ChatClient, type: String, id: String, request: QueryChannelRequest, watch: Boolean) =
        connected(client) { me ->
            val ch = channels.getOrPut("$type:$id") { create(type, id, me) }
            if (watch) client.watching += ch.cid
            Result.success(render(ch, me, request.messageLimit, request.lessThanId, Int.MAX_VALUE))
        }

    /** A channel queried before it exists: a 1:1 channel named private-<profileId>-<profileId> gets those two users. */
    private fun create(type: String, id: String, creator: String): ChannelRec = ChannelRec(type, id, Date()).apply {
        if (type == PRIVATE_TYPE) {
            val named = id.split('-').mapNotNull { part -> profileToStreamId[part] ?: part.takeIf { it in users } }
            named.ifEmpty { listOf(creator) }.forEach { addMember(it) }
        }
    }

    @Synchronized
    internal fun queryChannels(client: ChatClient, request: QueryChannelsRequest) = connected(client) { me ->
        val found = channels.values.filter { ch -> request.filter.matches { channelField(ch, it) } }
            .sortedWith(request.querySort.comparator(::channelField))
            .drop(request.offset).take(request.limit)
        if (request.watch) found.forEach { client.watching += it.cid }
        Result.success(found.map { render(it, me, request.messageLimit, null, request.memberLimit) })
    }

    @Synchronized
    internal fun markRead(client: ChatClient, type: String, id: String) = inChannel(client, type, id) { me, ch ->
        val hadUnread = unread(ch, me) > 0
        ch.reads[me] = Date()
        val (total, channelsCount) = totals(me)
        // notified only when the read state changed
        if (hadUnread) clients.filter { it.userId == me }
            .forEach { it.deliver(NotificationMarkReadEvent(ch.cid, ch.type, ch.id, renderUser(me), total, channelsCount)) }
        Result.success(Unit)
    }

    @Synchronized
    internal fun syncHistory(client: ChatClient, cids: List<String>, since: Date) = connected(client) { me ->
        val entries = cids.mapNotNull { channels[it] }.flatMap { it.log }.filter { it.first.after(since) }.sortedBy { it.first }
        Result.success(entries.map { (at, event) -> event(me).also { it.createdAt = at } })
    }

    @Synchronized
    internal fun replies(client: ChatClient, messageId: String, firstId: String?, limit: Int) = connected(client) { me ->
        val parent = messages[messageId] ?: return@connected fail("message $messageId not found")
        val all = channels[parent.cid]!!.messages.filter { it.parentId == messageId }
        val page = if (firstId == null) all else all.takeWhile { it.id != firstId }
        Result.success(page.takeLast(limit).map { render(it, me) })
    }

    @Synchronized
    internal fun reactions(client: ChatClient, messageId: String, offset: Int, limit: Int) = connected(client) {
        val message = messages[messageId] ?: return@connected fail("message $messageId not found")
        Result.success(message.reactions.asReversed().drop(offset).take(limit).map(::render))
    }

    @Synchronized
    internal fun getMessage(client: ChatClient, type: String, id: String, messageId: String) = inChannel(client, type, id) { me, ch ->
        messages[messageId]?.takeIf { it.cid == ch.cid }?.let { Result.success(render(it, me)) } ?: fail("message $messageId not found")
    }

    @Synchronized
    internal fun sendMessage(client: ChatClient, type: String, id: String, message: Message) = inChannel(client, type, id) { me, ch ->
        if (users[me]?.banned == true) {
            // a banned user's message is refused and comes back as an error message
            return@inChannel Result.success(Message(UUID.randomUUID().toString(), ch.cid, message.text, message.parentId, "error", renderUser(me), Date()))
        }
        if (message.parentId != null && messages[message.parentId]?.cid != ch.cid) return@inChannel fail("parent ${message.parentId} not found")
        val rec = MessageRec(
            message.id.ifEmpty { UUID.randomUUID().toString() }, ch.cid, message.text, message.parentId,
            if (message.parentId == null) "regular" else "reply", me, Date(), message.pinned,
        )
        if (rec.id in messages) return@inChannel fail("message ${rec.id} exists")
        ch.messages += rec
        messages[rec.id] = rec
        if (me in ch.reads) ch.reads[me] = rec.createdAt
        if (ch.typing.remove(me)) broadcast(ch, { TypingStopEvent(ch.cid, ch.type, ch.id, renderUser(me)) })
        val sender = renderUser(me)
        broadcastAndLog(
            ch,
            { viewer -> totals(viewer).let { (total, count) -> NewMessageEvent(ch.cid, ch.type, ch.id, sender, render(rec, viewer), total, count) } },
            if (rec.parentId != null) null else { viewer ->
                totals(viewer).let { (total, count) -> NotificationMessageNewEvent(ch.cid, ch.type, ch.id, render(rec, viewer), total, count) }
            },
        )
        Result.success(render(rec, me))
    }

    /**
     * Any connected user can change the text and pinned state of any message here. There is no
     * check of ownership or role of the kind Stream's permission system applies, and the other
     * fields of the given message are ignored.
     */
    @Synchronized
    internal fun updateMessage(client: ChatClient, message: Message) = connected(client) { me ->
        val rec = messages[message.id] ?: return@connected fail("message ${message.id} not found")
        rec.text = message.text
        rec.pinned = message.pinned
        val ch = channels[rec.cid]!!
        broadcastAndLog(ch, { viewer -> MessageUpdatedEvent(ch.cid, ch.type, ch.id, renderUser(me), render(rec, viewer)) })
        Result.success(render(rec, me))
    }

    /**
     * Any connected user can delete any message here, with no ownership or role check as in
     * Stream. The record is only retyped as deleted, so it stays in the channel and in the message
     * map.
     */
    @Synchronized
    internal fun deleteMessage(client: ChatClient, messageId: String) = connected(client) { me ->
        val rec = messages[messageId] ?: return@connected fail("message $messageId not found")
        rec.type = DELETED
        val ch = channels[rec.cid]!!
        broadcastAndLog(ch, { viewer -> MessageDeletedEvent(ch.cid, ch.type, ch.id, renderUser(me), render(rec, viewer)) })
        Result.success(render(rec, me))
    }

    @Synchronized
    internal fun sendReaction(client: ChatClient, type: String, id: String, reaction: Reaction) = inChannel(client, type, id) { me, ch ->
        val rec = messages[reaction.messageId]?.takeIf { it.cid == ch.cid } ?: return@inChannel fail("message ${reaction.messageId} not found")
        rec.reactions.removeAll { it.userId == me && it.type == reaction.type }
        val added = ReactionRec(rec.id, reaction.type, reaction.score, me, Date()).also { rec.reactions += it }
        broadcastAndLog(ch, { viewer -> ReactionNewEvent(ch.cid, ch.type, ch.id, renderUser(me), render(rec, viewer), render(added)) })
        Result.success(render(added))
    }

    @Synchronized
    internal fun deleteReaction(client: ChatClient, type: String, id: String, messageId: String, reactionType: String) =
        inChannel(client, type, id) { me, ch ->
            val rec = messages[messageId]?.takeIf { it.cid == ch.cid } ?: return@inChannel fail("message $messageId not found")
            val removed = rec.reactions.firstOrNull { it.userId == me && it.type == reactionType }
                ?: return@inChannel fail("no $reactionType reaction of $me on $messageId")
            rec.reactions -= removed
            broadcastAndLog(ch, { viewer -> ReactionDeletedEvent(ch.cid, ch.type, ch.id, renderUser(me), render(rec, viewer), render(removed)) })
            Result.success(render(rec, me))
        }

    @Synchronized
    internal fun typing(client: ChatClient, type: String, id: String, start: Boolean) = inChannel<ChatEvent>(client, type, id) { me, ch ->
        val event = if (start) TypingStartEvent(ch.cid, ch.type, ch.id, renderUser(me)) else TypingStopEvent(ch.cid, ch.type, ch.id, renderUser(me))
        if (if (start) ch.typing.add(me) else ch.typing.remove(me)) broadcast(ch, { event })
        Result.success(event)
    }

    @Synchronized
    internal fun queryMembers(
        client: ChatClient, type: String, id: String, offset: Int, limit: Int, filter: FilterObject, sort: QuerySort<Member>,
    ) = inChannel(client, type, id) { _, ch ->
        val found = ch.members.values.filter { m -> filter.matches { memberField(m, it) } }.sortedWith(sort.comparator(::memberField))
        Result.success(found.drop(offset).take(limit).map { Member(renderUser(it.userId)) })
    }

    private const val DELETED = "deleted"
    private const val LATEST_REACTIONS = 10
}
