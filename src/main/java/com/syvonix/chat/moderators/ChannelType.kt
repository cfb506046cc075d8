/*
 * alias is compared with the channel type string on chat events.
 */
package com.syvonix.chat.moderators

enum class ChannelType(val alias: String) {
    PRIVATE("messaging"),
    SESSION("livestream")
}
