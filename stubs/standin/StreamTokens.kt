// Stand-in glue: shared by the REST back-end stand-in (which issues Stream user tokens) and the
// Stream Chat SDK stand-in (whose connectUser accepts only a token issued here for that user).
package standin

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object StreamTokens {
    private val tokens = ConcurrentHashMap<String, String>()

    fun issue(streamUserId: String): String =
        UUID.randomUUID().toString().also { tokens[it] = streamUserId }.let { "st-$it" }

    fun isValid(streamUserId: String, token: String?): Boolean =
        token != null && token.startsWith("st-") && tokens[token.removePrefix("st-")] == streamUserId
}
