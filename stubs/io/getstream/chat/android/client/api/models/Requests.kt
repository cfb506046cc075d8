// Stands in for the Stream Chat Android SDK (not served here): the request objects of channel queries.
package io.getstream.chat.android.client.api.models

class FilterObject internal constructor(private val test: ((String) -> Any?) -> Boolean) {
    /** [field] reads a field of the channel or member under test by its Stream name. */
    internal fun matches(field: (String) -> Any?): Boolean = test(field)
}

class QuerySort<T> {
    /** Field names with their direction (1 ascending, -1 descending), first one first. */
    internal val fields = mutableListOf<Pair<String, Int>>()

    fun desc(fieldName: String): QuerySort<T> = apply { fields += fieldName to -1 }

    internal fun <R> comparator(field: (R, String) -> Any?): Comparator<R> = Comparator { a, b ->
        for ((name, direction) in fields) {
            val x = field(a, name) as Comparable<Any>?
            val y = field(b, name)
            val order = when {
                x == null && y == null -> 0
                x == null -> 1
                y == null -> -1
                else -> x.compareTo(y) * direction
            }
            if (order != 0) return@Comparator order
        }
        0
    }
}

enum class Pagination {
    LESS_THAN,
}

class QueryChannelRequest {
    internal var messageLimit = 25
    internal var lessThanId: String? = null

    fun withMessages(limit: Int): QueryChannelRequest = apply { messageLimit = limit }

    fun withMessages(direction: Pagination, messageId: String, limit: Int): QueryChannelRequest = apply {
        messageLimit = limit
        if (direction == Pagination.LESS_THAN) lessThanId = messageId
    }
}

class QueryChannelsRequest(
    val filter: FilterObject,
    val offset: Int = 0,
    val limit: Int = 30,
    val querySort: QuerySort<io.getstream.chat.android.client.models.Channel> = QuerySort(),
    val messageLimit: Int = 0,
    val memberLimit: Int = 1,
) {
    var watch: Boolean = false
    var state: Boolean = false

    fun withState(): QueryChannelsRequest = apply { state = true }
}
