package com.syvonix.qna.extentions

// Vote counts are strings and may already be shortened (e.g. "1K"): those are left as they are
fun String.increaseStringAsNumber(): String = toIntOrNull()?.plus(1)?.toString() ?: this

/**
 * Never goes below zero. For example, "0" stays "0". Non-numeric text is returned unchanged.
 */
fun String.decreaseStringAsNumber(): String = toIntOrNull()?.minus(1)?.coerceAtLeast(0)?.toString() ?: this
