/*
 * Runs an attendee search against the people service and converts the page-based response into the
 * offset-based state used for attendee lists.
 */
package com.syvonix.chat.usecases.peopleservice

import com.syvonix.chat.model.mappers.AttendeeUiStateMapper
import com.syvonix.chat.model.ui.AttendeesDetailsState
import com.syvonix.chat.model.ui.AttendeesDetailsUiState
import com.syvonix.chat.rest.PeopleServiceApi
import com.syvonix.restmanager.restapi.ResultApi
import com.syvonix.restmanager.restapi.safeApiCall
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

class SearchAttendeesUseCaseImpl @Inject constructor(
    private val dispatcher: CoroutineDispatcher,
    private val peopleServiceApi: PeopleServiceApi,
    private val attendeeUiStateMapper: AttendeeUiStateMapper
) : SearchAttendeesUseCase {

    override suspend fun searchAttendees(eventId: String, query: String, page: Int, size: Int): AttendeesDetailsUiState {
        // offset is the page number times the size, so page 2 of size 20 gives 40; a missing page
        // number uses the requested page. count is the size of the returned content (0 if absent),
        // and total is the reported total elements or 0.
        return when (val result = safeApiCall(dispatcher) { peopleServiceApi.searchAttendees(eventId, query, page, size) }) {
            is ResultApi.GenericError -> AttendeesDetailsUiState.Error(result.code, result.error?.message.orEmpty())
            is ResultApi.NetworkError -> AttendeesDetailsUiState.Error(result.code, result.error?.message.orEmpty())
            is ResultApi.Success -> AttendeesDetailsUiState.Success(
                AttendeesDetailsState(
                    details = attendeeUiStateMapper.attendeeMapToAttendeeUiState(result.value.content),
                    total = result.value.page?.totalElements ?: 0,
                    count = result.value.content?.size ?: 0,
                    offset = (result.value.page?.number ?: page) * size
                )
            )
        }
    }
}
