/*
 * Runs a REST call on a given dispatcher and turns every outcome into ResultApi, so callers branch
 * on a value instead of catching exceptions. I/O failures become NetworkError. HTTP failures
 * become GenericError with the status code and the server's message, and anything else becomes
 * GenericError with no code.
 */
package com.syvonix.restmanager.restapi

import com.google.gson.Gson
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import retrofit2.HttpException

suspend fun <T> safeApiCall(dispatcher: CoroutineDispatcher, apiCall: suspend () -> T): ResultApi<T> {
    return withContext(dispatcher) {
        try {
            ResultApi.Success(apiCall.invoke())
        } catch (throwable: Throwable) {
            // HttpException is not an IOException, so order doesn't matter; e.g. a dropped
            // connection gives NetworkError(null, its message), and a 404 gives GenericError(404,
            // parsed body).
            when (throwable) {
                is IOException -> ResultApi.NetworkError(null, ErrorResponse(throwable.message))
                is HttpException -> ResultApi.GenericError(throwable.code(), convertErrorBody(throwable))
                else -> ResultApi.GenericError(null, ErrorResponse(throwable.message))
            }
        }
    }
}

/**
 * Reads the error body as JSON with a "message" field; a missing, empty or unparsable body falls
 * back to the HTTP status message.
 */
private fun convertErrorBody(throwable: HttpException): ErrorResponse {
    return try {
        Gson().fromJson(throwable.response()?.errorBody()?.charStream(), ErrorResponse::class.java)
            ?: ErrorResponse(throwable.message())
    } catch (exception: Exception) {
        ErrorResponse(throwable.message())
    }
}
