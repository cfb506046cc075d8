// Stands in for the Stream Chat Android SDK (not served here): builds the filters that queryChannels/queryMembers
// evaluate against a channel's or member's fields (a list field such as "members" matches when it holds the value).
package io.getstream.chat.android.client.models

import io.getstream.chat.android.client.api.models.FilterObject

object Filters {
    fun eq(fieldName: String, value: Any): FilterObject =
        FilterObject { field -> holds(field(fieldName), value) }

    fun and(vararg filters: FilterObject): FilterObject =
        FilterObject { field -> filters.all { it.matches(field) } }

    fun `in`(fieldName: String, args: List<Any>): FilterObject =
        FilterObject { field -> args.any { holds(field(fieldName), it) } }

    private fun holds(fieldValue: Any?, value: Any): Boolean =
        if (fieldValue is Collection<*>) value in fieldValue else fieldValue == value
}
