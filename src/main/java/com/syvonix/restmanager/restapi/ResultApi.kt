/*
 * Outcome of a REST call: Success with the value, or one of two failure kinds, each holding an
 * optional HTTP code and an optional server message.
 */
package com.syvonix.restmanager.restapi

import com.google.gson.annotations.SerializedName

sealed class ResultApi<out T> {
    data class Success<out T>(val value: T) : ResultApi<T>()
    data class GenericError(val code: Int? = null, val error: ErrorResponse? = null) : ResultApi<Nothing>()
    data class NetworkError(val code: Int? = null, val error: ErrorResponse? = null) : ResultApi<Nothing>()
}

data class ErrorResponse(
    @SerializedName("message")
    val message: String?
)
