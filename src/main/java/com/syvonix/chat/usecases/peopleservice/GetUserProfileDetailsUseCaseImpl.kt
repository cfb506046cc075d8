/*
 * Fetches one user's profile from the people service and maps it to an attendee UI state or an
 * error.
 */
package com.syvonix.chat.usecases.peopleservice

import com.syvonix.chat.model.mappers.AttendeeUiStateMapper
import com.syvonix.chat.model.ui.UserProfileDetailsUiState
import com.syvonix.chat.rest.PeopleServiceApi
import com.syvonix.restmanager.restapi.ResultApi
import com.syvonix.restmanager.restapi.safeApiCall
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

class GetUserProfileDetailsUseCaseImpl @Inject constructor(
    private val dispatcher: CoroutineDispatcher,
    private val peopleServiceApi: PeopleServiceApi
) : GetUserProfileDetailsUseCase {

    override suspend fun getUserProfileDetails(eventId: String, userProfileId: Long): UserProfileDetailsUiState {
        // The single response goes through a new mapper, and first() takes its only entry; first()
        // throws if the mapping yields an empty list. Errors carry the code and the message, empty
        // if absent.
        return when (val result = safeApiCall(dispatcher) { peopleServiceApi.getUserProfileDetails(eventId, userProfileId) }) {
            is ResultApi.GenericError -> UserProfileDetailsUiState.Error(result.code, result.error?.message.orEmpty())
            is ResultApi.NetworkError -> UserProfileDetailsUiState.Error(result.code, result.error?.message.orEmpty())
            is ResultApi.Success -> UserProfileDetailsUiState.Success(
                AttendeeUiStateMapper().attendeeMapToAttendeeUiState(result.value).first()
            )
        }
    }
}
