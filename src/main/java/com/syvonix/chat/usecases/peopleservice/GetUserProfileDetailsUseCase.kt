/*
 * Loads the profile of one user of an event as a UI state.
 */
package com.syvonix.chat.usecases.peopleservice

import com.syvonix.chat.model.ui.UserProfileDetailsUiState

interface GetUserProfileDetailsUseCase {
    suspend fun getUserProfileDetails(eventId: String, userProfileId: Long): UserProfileDetailsUiState
}
