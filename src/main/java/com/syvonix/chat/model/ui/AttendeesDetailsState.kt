/*
 * One page of attendees, with mutable paging counters total, count and offset.
 */
package com.syvonix.chat.model.ui

data class AttendeesDetailsState(
    var details: List<AttendeeUiState>,
    var total: Int,
    var count: Int,
    var offset: Int
)
