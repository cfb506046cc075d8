/*
 * Pairs a URL string with integer start and end values.
 */
package com.syvonix.chat.util

data class LinkInfos(
    val url: String,
    val start: Int,
    val end: Int
)
