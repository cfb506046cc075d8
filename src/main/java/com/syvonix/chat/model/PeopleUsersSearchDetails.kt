/*
 * Gson target for a search result, holding a nullable attendee list plus paging info.
 */
package com.syvonix.chat.model

import com.google.gson.annotations.SerializedName

data class PeopleUsersSearchDetails(
    @SerializedName("content")
    var content: List<Attendee>?,
    @SerializedName("page")
    var page: SearchPage?
)
