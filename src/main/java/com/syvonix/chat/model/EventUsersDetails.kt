/*
 * Carries a user's provider id, provider name and token as Gson reads them, and any may be null.
 */
package com.syvonix.chat.model

import com.google.gson.annotations.SerializedName

data class EventUsersDetails(
    @SerializedName("providerUserId")
    val providerUserId: String?,
    @SerializedName("provider")
    val provider: String?,
    @SerializedName("token")
    val token: String?
)
