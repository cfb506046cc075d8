/*
 * Details of the chat partner shown on screen, where every field defaults to empty or zero.
 */
package com.syvonix.chat.viewmodel

data class ChatUserDetails(
    val name: String = "",
    val photoUrl: String = "",
    val titleAndCompany: String = "",
    val userId: String = "",
    val profileId: Long = 0L
)
