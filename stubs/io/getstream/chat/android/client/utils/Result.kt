// Stands in for the Stream Chat Android SDK (not served here): the outcome of a Call, either data or a ChatError.
package io.getstream.chat.android.client.utils

import io.getstream.chat.android.client.errors.ChatError

class Result<T : Any> private constructor(private val value: T?, private val chatError: ChatError?) {
    val isSuccess: Boolean get() = chatError == null
    val isError: Boolean get() = chatError != null

    fun data(): T = value ?: throw IllegalStateException("Result has no data: ${chatError?.message}")

    fun error(): ChatError = chatError ?: throw IllegalStateException("Result has no error")

    internal companion object {
        fun <T : Any> success(value: T) = Result(value, null)
        fun <T : Any> error(message: String) = Result<T>(null, ChatError(message))
    }
}
