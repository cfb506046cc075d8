/*
 * Gson-mapped identifier linking a provider and its user id to a profile id, all nullable.
 */
package com.syvonix.chat.model

import com.google.gson.annotations.SerializedName

data class UserProfileId(
    @SerializedName("provider")
    var provider: String?,
    @SerializedName("providerUserId")
    var providerUserId: String?,
    @SerializedName("userProfileId")
    var userProfileId: Long?
)
