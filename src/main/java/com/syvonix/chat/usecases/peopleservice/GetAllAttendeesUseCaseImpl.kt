/*
 * Fetches a page of an event's attendees from the people service and turns the response into a UI
 * state, using defaults for missing paging fields.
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

class GetAllAttendeesUseCaseImpl @Inject constructor(
    private val dispatcher: CoroutineDispatcher,
    private val peopleServiceApi: PeopleServiceApi,
    private val attendeeUiStateMapper: AttendeeUiStateMapper
) : GetAllAttendeesUseCase {

    override suspend fun getAllAttendees(eventId: String, offset: Int, limit: Int): AttendeesDetailsUiState {
        // Both error kinds map to the same Error state, with the code and the error message (empty
        // if absent). A null offset falls back to the requested one: request offset 40 with none
        // returned gives 40. A null total or count gives 0.
        return when (val result = safeApiCall(dispatcher) { peopleServiceApi.getAllAttendees(eventId, offset, limit) }) {
            is ResultApi.GenericError -> AttendeesDetailsUiState.Error(result.code, result.error?.message.orEmpty())
            is ResultApi.NetworkError -> AttendeesDetailsUiState.Error(result.code, result.error?.message.orEmpty())
            is ResultApi.Success -> AttendeesDetailsUiState.Success(
                AttendeesDetailsState(
                    details = attendeeUiStateMapper.attendeeMapToAttendeeUiState(result.value.details),
                    total = result.value.total ?: 0,
                    count = result.value.count ?: 0,
                    offset = result.value.offset ?: offset
                )
            )
        }
    }
}
