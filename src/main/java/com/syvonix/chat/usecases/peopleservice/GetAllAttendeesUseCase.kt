/*
 * Loads one page of an event's attendees by offset and limit.
 */
package com.syvonix.chat.usecases.peopleservice

import com.syvonix.chat.model.ui.AttendeesDetailsUiState

interface GetAllAttendeesUseCase {
    suspend fun getAllAttendees(eventId: String, offset: Int, limit: Int): AttendeesDetailsUiState
}
