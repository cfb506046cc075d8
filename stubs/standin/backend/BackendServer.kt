// Stand-in for the app's own REST back end, which can't be reached from here: the events API at RestManager.API_BASE_URL
// (the paths QnaApi, ChatApi and PeopleServiceApi declare), the token refresh at RestManager.REFRESH_TOKEN_BASE_URL
// (POST auth/refresh, RefreshAuthenticator) and the Snowplow collector (POST /com.snowplowanalytics.snowplow/tp2).
// One in-memory HTTP server (the JDK's com.sun.net.httpserver) on 127.0.0.1 at a free port, seeded from
// stubs/backend-seed.json (or the file named by the system property standin.seed). It checks the Authorization header
// against the access tokens it issued, hands out Stream user tokens (standin.StreamTokens), and has the moderator's calls
// that tests and the example use: approve, answer and pin a question, expire the access tokens.
package standin.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import standin.StreamTokens

class BackendServer private constructor(seed: JsonObject) {

    companion object {
        const val SNOWPLOW_PATH = "/com.snowplowanalytics.snowplow/tp2"
        private const val STREAM = "stream"

        /** Starts a server seeded from the seed file; stop it with [stop]. */
        fun start(seedPath: String = System.getProperty("standin.seed", "stubs/backend-seed.json")): BackendServer =
            BackendServer(JsonParser.parseString(File(seedPath).readText()).asJsonObject).also { it.open() }
    }

    data class Tokens(val accessToken: String, val refreshToken: String)

    private class HttpError(val code: Int, message: String) : Exception(message)

    private class QuestionRecord(
        val id: String, val text: String, var status: String, val askedBy: Long, val anonymous: Boolean,
        var answered: Boolean, var answerText: String?, var answeredAt: String?, val created: String,
        val seedVotes: Int, val voters: MutableSet<Long> = mutableSetOf(), var highlighted: Boolean = false,
    ) {
        val voteCount get() = seedVotes + voters.size
    }

    private class Request(val caller: Long, val body: JsonObject, val query: Map<String, String>)

    private class Route(val method: String, val path: Regex, val auth: Boolean = true, val answer: (Request, List<String>) -> Any?)

    private val gson = Gson()
    private val event = seed.getAsJsonObject("event")
    private val eventId = event["eventId"].asString
    private val accountId = event["accountId"].asLong
    private val attendees = seed.getAsJsonArray("attendees").map { it.asJsonObject }
    private val sessions = seed.getAsJsonArray("sessions").map { it.asJsonObject }
    private val qna = seed.getAsJsonObject("qna")
    private val qnaId = qna["id"].asString
    private val questions = qna.getAsJsonArray("questions").map { it.asJsonObject }.map {
        QuestionRecord(it["id"].asString, it["text"].asString, it["status"].asString, it["askedBy"].asLong,
            it["anonymous"].asBoolean, it["answered"].asBoolean, it["answerText"]?.asString, it["answeredAt"]?.asString,
            it["created"].asString, it["voteCount"].asInt, highlighted = it["highlighted"]?.asBoolean == true)
    }.toMutableList()
    private val privateChannels = seed.getAsJsonArray("privateChannels").associate { channel ->
        channel.asJsonObject["channelId"].asString to channel.asJsonObject["members"].asJsonArray.map { it.asString }
    }.toMutableMap()
    private val accessTokens = mutableMapOf<String, Long>()
    private val expiredAccessTokens = mutableSetOf<String>()
    private val refreshTokens = mutableMapOf<String, Long>()
    /** How many times tokens were refreshed. */
    var refreshes = 0
        private set
    private val events = mutableListOf<Map<String, Any?>>()
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }
    private lateinit var server: HttpServer

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    /** Points RestManager, RefreshAuthenticator and the Snowplow emitter at this server. */
    fun useAsSettings() {
        System.setProperty("events.api.baseUrl", baseUrl)
        System.setProperty("events.refresh.baseUrl", baseUrl)
        System.setProperty("events.snowplow.collector", "127.0.0.1:${server.address.port}")
        System.setProperty("events.snowplow.security", "HTTP")
    }

    fun stop() = server.stop(0)

    /** What the JS app holds after the attendee signs in. */
    @Synchronized
    fun login(userProfileId: Long): Tokens {
        attendee(userProfileId)
        return issueTokens(userProfileId)
    }

    @Synchronized
    fun expireAccessTokens() {
        expiredAccessTokens += accessTokens.keys
        accessTokens.clear()
    }

    @Synchronized
    fun approveQuestion(id: String) {
        question(id).status = "APPROVED"
    }

    @Synchronized
    fun answerQuestion(id: String, text: String) {
        question(id).apply { answered = true; answerText = text; answeredAt = dateFormat.format(Date()) }
    }

    @Synchronized
    fun pinQuestion(id: String) {
        val pinned = question(id)
        questions.forEach { it.highlighted = it === pinned }
    }

    /** The payload of every event the Snowplow collector path received, in order. */
    @Synchronized
    fun collectedEvents(): List<Map<String, Any?>> = events.toList()

    private val routes = listOf(
        Route("POST", Regex("/auth/refresh"), auth = false) { request, _ -> refresh(request) },
        Route("POST", Regex(SNOWPLOW_PATH), auth = false) { request, _ -> collect(request) },
        Route("POST", Regex("/events/([^/]+)/qna/([^/]+)/questions/search")) { request, path -> search(request, path) },
        Route("POST", Regex("/events/([^/]+)/qna/([^/]+)/questions/([^/]+)/vote")) { request, path ->
            vote(request, path, true)
        },
        Route("DELETE", Regex("/events/([^/]+)/qna/([^/]+)/questions/([^/]+)/vote")) { request, path ->
            vote(request, path, false)
        },
        Route("GET", Regex("/events/([^/]+)/qna/([^/]+)/questions/highlighted")) { request, path ->
            checkQna(path)
            questionJson(questions.firstOrNull { it.highlighted } ?: throw HttpError(404, "No highlighted question"), request.caller)
        },
        Route("POST", Regex("/events/([^/]+)/qna/([^/]+)/questions")) { request, path -> submit(request, path) },
        Route("GET", Regex("/events/([^/]+)/sessions/([^/]+)/qna")) { _, path -> qnaBySession(path) },
        Route("POST", Regex("/events/([^/]+)/channels")) { request, path -> createChannel(request, path) },
        Route("POST", Regex("/events/([^/]+)/channels/sessions/join")) { request, path -> joinSessionChannels(request, path) },
        Route("GET", Regex("/events/([^/]+)/chat/users/me")) { request, path ->
            checkEvent(path)
            val streamUserId = attendee(request.caller)["streamUserId"].asString
            mapOf("providerUserId" to streamUserId, "provider" to STREAM, "token" to StreamTokens.issue(streamUserId))
        },
        Route("GET", Regex("/events/([^/]+)/attendees")) { request, path -> attendeesPage(request, path) },
        Route("GET", Regex("/events/([^/]+)/attendees/search")) { request, path -> searchAttendees(request, path) },
        Route("GET", Regex("/events/([^/]+)/attendees/(\\d+)")) { _, path ->
            checkEvent(path)
            attendeeJson(attendee(path[1].toLong()))
        },
        Route("GET", Regex("/events/([^/]+)/attendees/providers/([^/]+)")) { _, path ->
            checkEvent(path)
            val attendee = attendees.firstOrNull { it["streamUserId"].asString == path[1] }
                ?: throw HttpError(404, "Unknown provider user ${path[1]}")
            mapOf("provider" to STREAM, "providerUserId" to path[1], "userProfileId" to attendee["userProfileId"].asLong)
        },
    )

    private fun open() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
    }

    private fun handle(exchange: HttpExchange) {
        val (code, answer) = try {
            200 to synchronized(this) { answer(exchange) }
        } catch (error: HttpError) {
            error.code to mapOf("message" to error.message)
        } catch (error: Exception) {
            400 to mapOf("message" to error.toString())
        }
        val bytes = gson.toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun answer(exchange: HttpExchange): Any? {
        val path = exchange.requestURI.path
        val route = routes.firstOrNull { it.method == exchange.requestMethod && it.path.matches(path) }
            ?: throw HttpError(404, "No such path: ${exchange.requestMethod} $path")
        val caller = if (route.auth) caller(exchange) else 0L
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val body = if (text.isBlank() || !text.trimStart().startsWith("{")) JsonObject() else JsonParser.parseString(text).asJsonObject
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
        return route.answer(Request(caller, body, query), route.path.matchEntire(path)!!.groupValues.drop(1))
    }

    private fun caller(exchange: HttpExchange): Long {
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        if (token in expiredAccessTokens) throw HttpError(401, "Access token expired")
        return accessTokens[token] ?: throw HttpError(401, "Unknown access token")
    }

    private fun issueTokens(userProfileId: Long): Tokens {
        val tokens = Tokens("at-${UUID.randomUUID()}", "rt-${UUID.randomUUID()}")
        accessTokens[tokens.accessToken] = userProfileId
        refreshTokens[tokens.refreshToken] = userProfileId
        return tokens
    }

    private fun refresh(request: Request): Tokens {
        val userProfileId = refreshTokens.remove(request.body["refreshToken"]?.asString)
            ?: throw HttpError(401, "Unknown refresh token")
        refreshes++
        return issueTokens(userProfileId)
    }

    /**
     * Each entry of the body's "data" array is only kept in memory, for collectedEvents(). The
     * call then returns an empty JSON object. A real Snowplow collector instead passes the events
     * it receives on to its event stream.
     */
    private fun collect(request: Request): Map<String, Any> {
        request.body.getAsJsonArray("data")?.forEach {
            @Suppress("UNCHECKED_CAST")
            events += gson.fromJson(it, Map::class.java) as Map<String, Any?>
        }
        return emptyMap<String, Any>()
    }

    private fun checkEvent(path: List<String>) {
        if (path[0] != eventId) throw HttpError(404, "Unknown event ${path[0]}")
    }

    private fun checkQna(path: List<String>) {
        checkEvent(path)
        if (path[1] != qnaId) throw HttpError(404, "Unknown Q&A ${path[1]}")
    }

    private fun attendee(userProfileId: Long): JsonObject =
        attendees.firstOrNull { it["userProfileId"].asLong == userProfileId } ?: throw HttpError(404, "Unknown attendee $userProfileId")

    private fun attendeeJson(attendee: JsonObject): JsonObject =
        attendee.deepCopy().apply {
            remove("streamUserId")
            addProperty("accountId", accountId)
            addProperty("eventId", eventId.toLong())
        }

    private fun question(id: String): QuestionRecord =
        questions.firstOrNull { it.id == id } ?: throw HttpError(404, "Unknown question $id")

    /** An opened or rejected question is seen only by the attendee who asked it; an anonymous one hides who asked. */
    private fun isVisible(question: QuestionRecord, caller: Long) = question.status == "APPROVED" || question.askedBy == caller

    private fun questionJson(question: QuestionRecord, caller: Long): Map<String, Any?> {
        val asker = attendees.firstOrNull { it["userProfileId"].asLong == question.askedBy }
            ?.takeUnless { question.anonymous && question.askedBy != caller }
        return mapOf(
            "id" to question.id, "accountId" to accountId, "eventId" to eventId.toLong(), "qnaId" to qnaId,
            "text" to question.text, "status" to question.status, "askedBy" to question.askedBy, "askedByType" to "ATTENDEE",
            "firstName" to asker?.get("firstName")?.asString.orEmpty(), "lastName" to asker?.get("lastName")?.asString.orEmpty(),
            "title" to asker?.get("title")?.asString.orEmpty(), "company" to asker?.get("company")?.asString.orEmpty(),
            "photoUrl" to asker?.get("photoUrl")?.asString.orEmpty(), "anonymous" to question.anonymous, "answerLive" to false,
            "answered" to question.answered, "answerText" to question.answerText, "answeredAt" to question.answeredAt,
            "created" to question.created, "voteCount" to question.voteCount, "isVotedByMe" to (caller in question.voters),
        )
    }

    private fun search(request: Request, path: List<String>): Map<String, Any?> {
        checkQna(path)
        val body = request.body
        val criteria = body.getAsJsonObject("criteria") ?: JsonObject()
        val (order, direction) = body.getAsJsonObject("orders")?.entrySet()?.firstOrNull()?.let { it.key to it.value.asString }
            ?: ("CREATED" to "DESC")
        val page = body["page"]?.asInt ?: 0
        val size = body["size"]?.asInt ?: 500
        var found = questions.filter { question ->
            isVisible(question, request.caller) &&
                (criteria["answered"] == null || criteria["answered"].asBoolean == question.answered) &&
                (criteria["status"] == null || criteria["status"].asString == question.status)
        }
        found = if (order == "VOTE_COUNT") found.sortedBy { it.voteCount } else found.sortedBy { it.created }
        if (direction == "DESC") found = found.reversed()
        val offset = page * size
        return mapOf(
            "entities" to found.drop(offset).take(size).map { questionJson(it, request.caller) },
            "totalSize" to found.size,
            "offset" to offset,
        )
    }

    private fun vote(request: Request, path: List<String>, up: Boolean): Map<String, Any?> {
        checkQna(path)
        val question = question(path[2]).takeIf { isVisible(it, request.caller) } ?: throw HttpError(404, "Unknown question ${path[2]}")
        if (!qna["enableVote"].asBoolean) throw HttpError(403, "Voting is off")
        if (up) question.voters += request.caller else question.voters -= request.caller
        return questionJson(question, request.caller)
    }

    private fun submit(request: Request, path: List<String>): Map<String, Any?> {
        checkQna(path)
        val text = request.body["text"]?.asString.orEmpty().trim()
        val anonymous = request.body["anonymous"]?.asBoolean ?: false
        if (!qna["enableQuestionSubmission"].asBoolean) throw HttpError(403, "Question submission is off")
        if (text.isEmpty()) throw HttpError(400, "A question needs a text")
        if (anonymous && !qna["enableAnonymousQuestions"].asBoolean) throw HttpError(400, "Anonymous questions are off")
        val question = QuestionRecord("q-${questions.size + 1}", text, "OPENED", request.caller, anonymous, false, null, null,
            dateFormat.format(Date()), 0)
        questions += question
        return questionJson(question, request.caller)
    }

    private fun qnaBySession(path: List<String>): JsonObject {
        checkEvent(path)
        if (path[1] != qna["sessionId"].asString) throw HttpError(404, "No Q&A in session ${path[1]}")
        return qna.deepCopy().apply { remove("questions") }
    }

    private fun channelJson(id: String, contextType: String, contextId: String, name: String) = mapOf(
        "id" to id, "accountId" to accountId, "eventId" to eventId.toLong(), "contextType" to contextType,
        "contextId" to contextId, "name" to name, "enable" to true, "type" to contextType, "status" to "ACTIVE",
        "provider" to STREAM,
    )

    private fun createChannel(request: Request, path: List<String>): Map<String, Any?> {
        checkEvent(path)
        val others = request.body.getAsJsonArray("participants")?.map { it.asLong }.orEmpty().filter { it != request.caller }.distinct()
        if (others.size != 1) throw HttpError(400, "A private channel needs one other participant")
        val ids = listOf(request.caller, attendee(others[0])["userProfileId"].asLong).sorted()
        val channelId = "private-${ids[0]}-${ids[1]}"
        if (channelId !in privateChannels) {
            val members = ids.map { attendee(it)["streamUserId"].asString }
            privateChannels[channelId] = members
        }
        return channelJson(channelId, "private", request.body["contextId"]?.asString.orEmpty(), request.body["name"]?.asString.orEmpty())
    }

    private fun joinSessionChannels(request: Request, path: List<String>): List<Map<String, Any?>> {
        checkEvent(path)
        return sessions.map { channelJson(it["channelId"].asString, "session", it["sessionId"].asString, it["title"].asString) }
    }

    private fun attendeesPage(request: Request, path: List<String>): Map<String, Any?> {
        checkEvent(path)
        val offset = request.query["offset"]?.toInt() ?: 0
        val page = attendees.drop(offset).take(request.query["limit"]?.toInt() ?: 20).map { attendeeJson(it) }
        return mapOf("details" to page, "total" to attendees.size, "count" to page.size, "offset" to offset)
    }

    private fun searchAttendees(request: Request, path: List<String>): Map<String, Any?> {
        checkEvent(path)
        val query = request.query["query"].orEmpty().trim()
        val page = request.query["page"]?.toInt() ?: 0
        val size = request.query["size"]?.toInt() ?: 20
        val found = attendees.filter { "${it["firstName"].asString} ${it["lastName"].asString}".contains(query, ignoreCase = true) }
        return mapOf(
            "content" to found.drop(page * size).take(size).map { attendeeJson(it) },
            "page" to mapOf("size" to size, "totalElements" to found.size, "totalPages" to (found.size + size - 1) / size, "number" to page),
        )
    }
}
