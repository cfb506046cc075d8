/*
 * Models a profile-details load result: Success wraps an AttendeeUiState, and Error carries an
 * optional code and message.
 */
package com.syvonix.chat.model.ui

sealed class UserProfileDetailsUiState {
    data class Success(val attendeeUiState: AttendeeUiState) : UserProfileDetailsUiState()
    data class Error(val code: Int? = 0, val message: String? = "") : UserProfileDetailsUiState()
}
