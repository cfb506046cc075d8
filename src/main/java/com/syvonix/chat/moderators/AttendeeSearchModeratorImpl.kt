/*
 * Searches an event's attendees page by page and publishes the results through state flows.
 * searchAttendees trims and stores the query; a blank query clears the results, and any other
 * query loads page 0. paginateSearchedAttendees loads the next page only for the same query and
 * only while the state is Idle. Both go through searchPage, which hands successful pages to
 * AttendeesOperationModerator to merge and to set the loading state.
 */
package com.syvonix.chat.moderators

import com.syvonix.chat.model.ui.AttendeeUiState
import com.syvonix.chat.model.ui.AttendeesDetailsUiState
import com.syvonix.chat.stream.StreamChat
import com.syvonix.chat.usecases.peopleservice.GetAllAttendeesUseCase
import com.syvonix.chat.usecases.peopleservice.GetUserProfileDetailsUseCase
import com.syvonix.chat.usecases.peopleservice.SearchAttendeesUseCase
import com.syvonix.chat.viewmodel.AttendeesLoadingState
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow

class AttendeeSearchModeratorImpl @Inject constructor(
    private val ioDispatcher: CoroutineDispatcher,
    private val getAllAttendeesUseCase: GetAllAttendeesUseCase,
    private val attendeesOperationModerator: AttendeesOperationModerator,
    private val getUserProfileDetailsUseCase: GetUserProfileDetailsUseCase,
    private val searchAttendeesUseCase: SearchAttendeesUseCase,
    private val streamChat: StreamChat
) : AttendeeSearchModerator {

    companion object {
        /**
         * Page size passed with every search request.
         */
        private const val PAGE_SIZE = 25
    }

    override val attendeesState = MutableStateFlow<List<AttendeeUiState>>(arrayListOf())
    override val attendeesLoadingState = MutableStateFlow<AttendeesLoadingState>(AttendeesLoadingState.Idle)
    override val searchState = MutableStateFlow(false)

    private var query = ""
    /**
     * Next page to request. It advances only on success, so a failed page is requested again.
     */
    private var nextPage = 0

    override suspend fun searchAttendees(query: String) {
        this.query = query.trim()
        // Trimming before the check makes a query of only spaces count as no search.
        searchState.value = this.query.isNotEmpty()
        if (!searchState.value) {
            attendeesState.value = arrayListOf()
            attendeesLoadingState.value = AttendeesLoadingState.Idle
            return
        }
        attendeesLoadingState.value = AttendeesLoadingState.Loading
        searchPage(this.query, 0, AttendeesLoadingState.Error)
    }

    override suspend fun paginateSearchedAttendees(query: String) {
        // Compares trimmed text, so ' ann' continues the 'ann' search. Pagination is skipped while
        // a load runs, after an error and after LoadingEnd; only a successful page sets Idle
        // again.
        if (query.trim() != this.query || attendeesLoadingState.value != AttendeesLoadingState.Idle) return
        attendeesLoadingState.value = AttendeesLoadingState.LoadingMore
        searchPage(this.query, nextPage, AttendeesLoadingState.ErrorPagination)
    }

    private suspend fun searchPage(query: String, page: Int, errorState: AttendeesLoadingState) {
        val result = searchAttendeesUseCase.searchAttendees(streamChat.eventId, query, page, PAGE_SIZE)
        // If a newer search replaced the query while this request ran, its result is dropped, so a
        // stale page never overwrites newer results.
        if (query != this.query) return
        when (result) {
            is AttendeesDetailsUiState.Success -> {
                // Pages count from 0: after page 0 succeeds, the next pagination asks for page 1.
                nextPage = page + 1
                attendeesOperationModerator.addAttendeesPage(
                    attendeesState, attendeesLoadingState, result.attendeesDetailsState, page == 0, streamChat.userProfileId
                )
            }
            is AttendeesDetailsUiState.Error -> attendeesLoadingState.value = errorState
        }
    }
}
