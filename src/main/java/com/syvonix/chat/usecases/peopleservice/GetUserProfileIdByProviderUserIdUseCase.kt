/*
 * Resolves a user's profile id in an event from a provider user id.
 */
package com.syvonix.chat.usecases.peopleservice

import com.syvonix.chat.model.ui.UserProfileIdUiState

interface GetUserProfileIdByProviderUserIdUseCase {
    suspend fun getUserProfileIdByProviderUserId(eventId: String, providerId: String): UserProfileIdUiState
}
