/*
 * Converts nullable Attendee data into non-null AttendeeUiState values for display. Missing
 * numbers become 0, missing strings become empty text and a missing isHidden becomes false. The
 * title-and-company and full-name strings come from the Attendee extension functions. One overload
 * filters a list, while the other wraps a single attendee without filtering.
 */
package com.syvonix.chat.model.mappers

import com.syvonix.chat.model.Attendee
import com.syvonix.chat.model.getFullName
import com.syvonix.chat.model.getTitleAndCompany
import com.syvonix.chat.model.ui.AttendeeUiState
import javax.inject.Inject

class AttendeeUiStateMapper @Inject constructor() {
    /**
     * Keeps the input order but drops any attendee whose lifecycle is not exactly ONBOARDED or
     * whose isHidden is true; a null isHidden counts as visible.
     */
    fun attendeeMapToAttendeeUiState(listOfAttendees: List<Attendee>?): List<AttendeeUiState> {
        // A null input yields an empty list rather than an error.
        if (listOfAttendees == null) return listOf()
        val listOfAttendeesUiState = mutableListOf<AttendeeUiState>()
        listOfAttendees.forEach { item ->
            if (item.lifecycle == "ONBOARDED" && item.isHidden != true) {
                listOfAttendeesUiState.add(
                    AttendeeUiState(
                        accountId = item.accountId ?: 0,
                        eventId = item.eventId ?: 0,
                        userProfileId = item.userProfileId ?: 0,
                        photoUrl = item.photoUrl ?: "",
                        firstName = item.firstName ?: "",
                        lastName = item.lastName ?: "",
                        company = item.company ?: "",
                        title = item.title ?: "",
                        country = item.country ?: "",
                        industry = item.industry ?: "",
                        isHidden = item.isHidden ?: false,
                        titleAndCompany = item.getTitleAndCompany(),
                        fullName = item.getFullName()
                    )
                )
            }
        }
        return listOfAttendeesUiState
    }
    /**
     * This single-attendee overload returns a one-element list and, unlike the list version,
     * applies no lifecycle or hidden filter.
     */
    fun attendeeMapToAttendeeUiState(attendee:  Attendee): List<AttendeeUiState> {
        val listOfAttendeesUiState = mutableListOf<AttendeeUiState>()
            listOfAttendeesUiState.add(
                AttendeeUiState(
                    accountId = attendee.accountId ?: 0,
                    eventId = attendee.eventId ?: 0,
                    userProfileId = attendee.userProfileId ?: 0,
                    photoUrl = attendee.photoUrl ?: "",
                    firstName = attendee.firstName ?: "",
                    lastName = attendee.lastName ?: "",
                    company = attendee.company ?: "",
                    title = attendee.title ?: "",
                    country = attendee.country ?: "",
                    industry = attendee.industry ?: "",
                    isHidden = attendee.isHidden ?: false,
                    titleAndCompany = attendee.getTitleAndCompany(),
                    fullName = attendee.getFullName()
                )
            )

        return listOfAttendeesUiState
    }
}
