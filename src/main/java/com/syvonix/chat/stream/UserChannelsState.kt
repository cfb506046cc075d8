/*
 * Callback that reports whether any private channels were found.
 */
package com.syvonix.chat.stream

interface UserChannelsState {
    fun checkHasChannels(hasChannels: Boolean)
}
