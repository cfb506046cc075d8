// Stands in for the Stream Chat Android SDK (io.getstream.chat.android.client, not served here): a request to the
// in-memory Stream backend (standin.stream.StreamBackend). execute() runs it inline; enqueue() runs it and hands the
// result to the callback on the main looper.
package io.getstream.chat.android.client.call

import android.os.Handler
import android.os.Looper
import io.getstream.chat.android.client.utils.Result

interface Call<T : Any> {
    fun execute(): Result<T>

    fun enqueue(callback: Callback<T>)

    fun enqueue()

    fun interface Callback<T : Any> {
        fun onResult(result: Result<T>)
    }
}

internal class BackendCall<T : Any>(private val work: () -> Result<T>) : Call<T> {
    override fun execute(): Result<T> = work()

    /**
     * Runs the work inline on the caller's thread; the SDK runs it off-thread.
     */
    override fun enqueue(callback: Call.Callback<T>) {
        val result = work()
        onMainLooper { callback.onResult(result) }
    }

    override fun enqueue() {
        work()
    }
}

internal fun onMainLooper(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}
