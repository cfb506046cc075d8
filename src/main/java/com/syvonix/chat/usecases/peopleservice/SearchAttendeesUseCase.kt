/*
 * Searches an event's attendees by query, one page of a given size at a time.
 */
package com.syvonix.chat.usecases.peopleservice

import com.syvonix.chat.model.ui.AttendeesDetailsUiState

interface SearchAttendeesUseCase {
    suspend fun searchAttendees(eventId: String, query: String, page: Int, size: Int): AttendeesDetailsUiState
}
