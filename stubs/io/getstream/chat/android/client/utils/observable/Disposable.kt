// Stands in for the Stream Chat Android SDK (not served here): a subscription to a client's events, ended by dispose().
package io.getstream.chat.android.client.utils.observable

interface Disposable {
    val isDisposed: Boolean

    fun dispose()
}
