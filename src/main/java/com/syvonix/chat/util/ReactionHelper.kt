/*
 * Orders reaction counts for display and maps reaction names to emoji. Types known to the icon
 * table come first, in the table's fixed order, followed by any other types in the input map's
 * iteration order.
 */
package com.syvonix.chat.util

object ReactionHelper {

    // Reaction types in the order of the reactions bubble, with the emoji shown for each
    private val reactionIcons = linkedMapOf(
        "fire" to "\uD83D\uDD25\uFE0F",
        "like" to "👍",
        "clap" to "👏",
        "love" to "\u2764\uFE0F",
        "haha" to "😂"
    )

    /**
     * Counts of zero or below are dropped. For example, {haha=2, like=0, wow=1, fire=3} gives
     * {fire=3, haha=2, wow=1}.
     */
    fun getOrderedMapOfReactions(reactionsCount: Map<String, Int>): Map<String, Int> {
        val orderedReactions = LinkedHashMap<String, Int>()
        reactionIcons.keys.forEach { name ->
            reactionsCount[name]?.takeIf { it > 0 }?.let { orderedReactions[name] = it }
        }
        reactionsCount.forEach { (name, count) ->
            if (count > 0 && !orderedReactions.containsKey(name)) orderedReactions[name] = count
        }
        return orderedReactions
    }

    /**
     * A name missing from the table falls back to the name itself, so an unknown type still shows
     * as text.
     */
    fun getIconByName(name: String): String = reactionIcons[name] ?: name
}
