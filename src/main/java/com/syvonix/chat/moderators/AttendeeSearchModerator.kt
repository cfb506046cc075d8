/*
 * Contract for searching attendees: the results, the loading state and whether a query is active
 * are exposed as flows.
 */
package com.syvonix.chat.moderators

import com.syvonix.chat.model.ui.AttendeeUiState
import com.syvonix.chat.viewmodel.AttendeesLoadingState
import kotlinx.coroutines.flow.Flow

interface AttendeeSearchModerator {
    val attendeesState: Flow<List<AttendeeUiState>>
    val attendeesLoadingState: Flow<AttendeesLoadingState>
    val searchState: Flow<Boolean>

    suspend fun searchAttendees(query: String)
    suspend fun paginateSearchedAttendees(query: String)
}
