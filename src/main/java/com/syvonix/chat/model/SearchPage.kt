/*
 * Paging metadata that Gson reads from a search response; each field is null when absent.
 */
package com.syvonix.chat.model

import com.google.gson.annotations.SerializedName

data class SearchPage(
    @SerializedName("size")
    var size: Int?,
    @SerializedName("totalElements")
    var totalElements: Int?,
    @SerializedName("totalPages")
    var totalPages: Int?,
    @SerializedName("number")
    var number: Int?
)
