/*
 * Holds one page of attendees with its total, count and offset. It also adds Attendee helpers that
 * build display strings from nullable fields and return an empty string rather than null.
 */
package com.syvonix.chat.model

import com.google.gson.annotations.SerializedName

data class PeopleUsersDetails(
    @SerializedName("details")
    var details: List<Attendee>?,
    @SerializedName("total")
    var total: Int?,
    @SerializedName("count")
    var count: Int?,
    @SerializedName("offset")
    var offset: Int?
)


/**
 * Gives "title @ company" when both are non-empty, or else whichever one is set; for example,
 * title "Lead" with an empty company gives "Lead".
 */
fun Attendee.getTitleAndCompany(): String {
    return when {
        (!this.title.isNullOrEmpty() && !this.company.isNullOrEmpty()) -> {
            "${this.title} @ ${this.company}"
        }
        (this.title.isNullOrEmpty() && !this.company.isNullOrEmpty()) -> {
            "${this.company}"
        }
        (!this.title.isNullOrEmpty() && this.company.isNullOrEmpty()) -> {
            "${this.title}"
        }
        else -> {
            ""
        }
    }
}

/**
 * A last name alone is dropped, so an empty firstName with lastName "Li" gives "". When both are
 * set they are joined by one space.
 */
fun Attendee.getFullName(): String {
    return when {
        (!this.firstName.isNullOrEmpty() && !this.lastName.isNullOrEmpty()) -> {
            "${this.firstName} ${this.lastName}"
        }
        (!this.firstName.isNullOrEmpty()) -> {
            "${this.firstName}"
        }
        else -> {
            ""
        }
    }
}
