/*
 * Looks up a user's profile id from their provider user id through the people service, filling
 * defaults for missing response fields.
 */
package com.syvonix.chat.usecases.peopleservice

import com.syvonix.chat.model.ui.UserProfileIdState
import com.syvonix.chat.model.ui.UserProfileIdUiState
import com.syvonix.chat.rest.PeopleServiceApi
import com.syvonix.restmanager.restapi.ResultApi
import com.syvonix.restmanager.restapi.safeApiCall
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

class GetUserProfileIdByProviderUserIdUseCaseImpl @Inject constructor(
    private val dispatcher: CoroutineDispatcher,
    private val peopleServiceApi: PeopleServiceApi
) : GetUserProfileIdByProviderUserIdUseCase {

    override suspend fun getUserProfileIdByProviderUserId(eventId: String, providerId: String): UserProfileIdUiState {
        // Missing fields fall back as follows: provider to an empty string, providerUserId to the
        // requested providerId, and userProfileId to 0L, so callers get 0 rather than null. Both
        // error kinds carry the code and the message.
        return when (val result = safeApiCall(dispatcher) {
            peopleServiceApi.getUserProfileIdByProviderUserId(eventId, providerId)
        }) {
            is ResultApi.GenericError -> UserProfileIdUiState.Error(result.code, result.error?.message.orEmpty())
            is ResultApi.NetworkError -> UserProfileIdUiState.Error(result.code, result.error?.message.orEmpty())
            is ResultApi.Success -> UserProfileIdUiState.Success(
                UserProfileIdState(
                    provider = result.value.provider ?: "",
                    providerUserId = result.value.providerUserId ?: providerId,
                    userProfileId = result.value.userProfileId ?: 0L
                )
            )
        }
    }
}
