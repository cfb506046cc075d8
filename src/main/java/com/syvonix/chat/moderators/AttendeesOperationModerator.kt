package com.syvonix.chat.moderators

import com.syvonix.chat.model.ui.AttendeeUiState
import com.syvonix.chat.model.ui.AttendeesDetailsState
import com.syvonix.chat.viewmodel.AttendeesLoadingState
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

class AttendeesOperationModerator @Inject constructor() {

    // Adds a page of attendees (after the loaded ones unless it is the first page), without duplicates and without the
    // current user, and tells whether more pages remain
    fun addAttendeesPage(
        attendeesState: MutableStateFlow<List<AttendeeUiState>>,
        attendeesLoadingState: MutableStateFlow<AttendeesLoadingState>,
        page: AttendeesDetailsState,
        firstPage: Boolean,
        ownUserProfileId: Long?
    ) {
        // The first page starts from an empty list, so a new fetch or search replaces the old
        // results.
        val attendees = if (firstPage) mutableListOf() else attendeesState.value.toMutableList()
        page.details.forEach { attendee ->
            if (attendee.userProfileId != ownUserProfileId && attendees.none { it.userProfileId == attendee.userProfileId }) {
                attendees.add(attendee)
            }
        }
        attendeesState.value = attendees
        // Ends on an empty page or once the total is reached, e.g. offset 50, count 25 and total
        // 75 give LoadingEnd.
        attendeesLoadingState.value = if (page.count == 0 || page.offset + page.count >= page.total) {
            AttendeesLoadingState.LoadingEnd
        } else {
            AttendeesLoadingState.Idle
        }
    }
}
