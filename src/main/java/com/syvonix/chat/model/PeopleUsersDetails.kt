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
