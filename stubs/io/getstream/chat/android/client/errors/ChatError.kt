// Stands in for the Stream Chat Android SDK (not served here): why a Call failed.
package io.getstream.chat.android.client.errors

open class ChatError(val message: String? = null, val cause: Throwable? = null)
