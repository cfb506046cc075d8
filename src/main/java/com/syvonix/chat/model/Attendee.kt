/*
 * Holds one attendee's account, event, profile and display fields as Gson maps them from JSON keys
 * of the same names. Every field is nullable, so a missing key leaves null.
 */
package com.syvonix.chat.model

import com.google.gson.annotations.SerializedName

/**
 * Fields are var, so a parsed instance can be changed in place. The helpers in
 * PeopleUsersDetails.kt read title, company, firstName and lastName.
 */
data class Attendee(

    @SerializedName("accountId")
    var accountId: Long?,
    @SerializedName("eventId")
    var eventId: Long?,
    @SerializedName("userProfileId")
    var userProfileId: Long?,
    @SerializedName("photoUrl")
    var photoUrl: String?,
    @SerializedName("firstName")
    var firstName: String?,
    @SerializedName("lastName")
    var lastName: String?,
    @SerializedName("company")
    var company: String?,
    @SerializedName("title")
    var title: String?,
    @SerializedName("country")
    var country: String?,
    @SerializedName("industry")
    var industry: String?,
    @SerializedName("lifecycle")
    var lifecycle: String?,
    @SerializedName("isHidden")
    var isHidden: Boolean?

)
