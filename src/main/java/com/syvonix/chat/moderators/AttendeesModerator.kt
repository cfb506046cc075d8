/*
 * Contract for listing an event's attendees: the list and its loading state are exposed as flows,
 * filled by fetchAttendees and extended by paginateAttendees.
 */
package com.syvonix.chat.moderators

import com.syvonix.chat.model.ui.AttendeeUiState
import com.syvonix.chat.viewmodel.AttendeesLoadingState
import kotlinx.coroutines.flow.Flow

interface AttendeesModerator {
    val attendeesState: Flow<List<AttendeeUiState>>
    val attendeesLoadingState: Flow<AttendeesLoadingState>

    suspend fun fetchAttendees()
    suspend fun paginateAttendees()
}
