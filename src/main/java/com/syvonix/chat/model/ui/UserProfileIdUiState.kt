/*
 * Models a profile-id lookup result: Success wraps a UserProfileIdState, and Error carries an
 * optional code and message.
 */
package com.syvonix.chat.model.ui

sealed class UserProfileIdUiState {
    data class Success(val userProfileIdState: UserProfileIdState) : UserProfileIdUiState()
    /**
     * Both fields are nullable but have non-null defaults, so null appears only when a caller
     * passes it.
     */
    data class Error(val code: Int? = 0, val message: String? = "") : UserProfileIdUiState()
}
