/*
 * Loads an event's attendees in offset-based pages into state flows. fetchAttendees starts again
 * from offset 0. paginateAttendees continues from nextOffset, but only while the state is Idle.
 * loadPage hands each successful page to AttendeesOperationModerator, which merges it and sets
 * Idle or LoadingEnd; a failure sets the given error state instead.
 */
package com.syvonix.chat.moderators

import com.syvonix.chat.model.ui.AttendeeUiState
import com.syvonix.chat.model.ui.AttendeesDetailsUiState
import com.syvonix.chat.stream.StreamChat
import com.syvonix.chat.usecases.peopleservice.GetAllAttendeesUseCase
import com.syvonix.chat.usecases.peopleservice.GetUserProfileDetailsUseCase
import com.syvonix.chat.viewmodel.AttendeesLoadingState
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

class AttendeesModeratorImpl @Inject constructor(
    private val getAllAttendeesUseCase: GetAllAttendeesUseCase,
    private val getUserProfileDetailsUseCase: GetUserProfileDetailsUseCase,
    private val attendeesOperationModerator: AttendeesOperationModerator,
    private val streamChat: StreamChat
) : AttendeesModerator {

    companion object {
        private const val PAGE_SIZE = 25
    }

    override val attendeesState = MutableStateFlow<List<AttendeeUiState>>(arrayListOf())
    override val attendeesLoadingState = MutableStateFlow<AttendeesLoadingState>(AttendeesLoadingState.Idle)

    /**
     * Offset of the next page; it moves only on success, so a failed page is asked for again.
     */
    private var nextOffset = 0

    override suspend fun fetchAttendees() {
        attendeesLoadingState.value = AttendeesLoadingState.Loading
        loadPage(0, AttendeesLoadingState.Error)
    }

    override suspend fun paginateAttendees() {
        // A load in flight, an error or LoadingEnd all block pagination. fetchAttendees has no
        // such check and always restarts.
        if (attendeesLoadingState.value != AttendeesLoadingState.Idle) return
        attendeesLoadingState.value = AttendeesLoadingState.LoadingMore
        loadPage(nextOffset, AttendeesLoadingState.ErrorPagination)
    }

    private suspend fun loadPage(offset: Int, errorState: AttendeesLoadingState) {
        when (val result = getAllAttendeesUseCase.getAllAttendees(streamChat.eventId, offset, PAGE_SIZE)) {
            is AttendeesDetailsUiState.Success -> {
                // Advances by the page's count, so offset 25 with a count of 25 gives 50, even if
                // some rows are later skipped as duplicates or as the own user.
                nextOffset = offset + result.attendeesDetailsState.count
                attendeesOperationModerator.addAttendeesPage(
                    attendeesState, attendeesLoadingState, result.attendeesDetailsState, offset == 0, streamChat.userProfileId
                )
            }
            is AttendeesDetailsUiState.Error -> attendeesLoadingState.value = errorState
        }
    }
}
