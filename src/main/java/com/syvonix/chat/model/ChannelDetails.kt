/*
 * Describes a chat channel as Gson reads it from JSON: account, event and tenant ids, its context,
 * name and state.
 */
package com.syvonix.chat.model

import com.google.gson.annotations.SerializedName

/**
 * All properties are nullable vals, so a response without a key yields null and the fields cannot
 * be reassigned.
 */
data class ChannelDetails(

    @SerializedName("id")
    val id: String?,
    @SerializedName("accountId")
    val accountId: Long?,
    @SerializedName("eventId")
    val eventId: Long?,
    @SerializedName("tenantId")
    val tenantId: String?,
    @SerializedName("contextType")
    val contextType: String?,
    @SerializedName("contextId")
    val contextId: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("enable")
    val enable: Boolean?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("provider")
    val provider: String?
)
