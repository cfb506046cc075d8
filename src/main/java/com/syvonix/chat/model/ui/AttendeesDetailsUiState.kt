/*
 * Either a loaded attendee page or an error; Error defaults to code 0 and an empty message.
 */
package com.syvonix.chat.model.ui

sealed class AttendeesDetailsUiState {
    data class Success(val attendeesDetailsState: AttendeesDetailsState) : AttendeesDetailsUiState()
    data class Error(
        val code: Int? = 0,
        val message: String? = ""
    ) : AttendeesDetailsUiState()
}
