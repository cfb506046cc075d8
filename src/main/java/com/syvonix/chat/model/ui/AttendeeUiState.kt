/*
 * Holds one event attendee's profile fields for display; only titleAndCompany is a var, so it can
 * be reassigned after construction.
 */
package com.syvonix.chat.model.ui

data class AttendeeUiState(
    val accountId: Long,
    val eventId: Long,
    val userProfileId: Long,
    val photoUrl: String,
    val firstName: String,
    val lastName: String,
    val company: String,
    val title: String,
    val country: String,
    val industry: String,
    val isHidden: Boolean,
    var titleAndCompany: String,
    val fullName: String
)
