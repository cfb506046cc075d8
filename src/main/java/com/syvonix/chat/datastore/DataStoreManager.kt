/*
 * Holds the chat Preferences DataStore stored under the name chat_preferences. The delegate keeps
 * one store per process, so every DataStoreManager reads and writes the same store.
 */
package com.syvonix.chat.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

private val Context.chatDataStore: DataStore<Preferences> by preferencesDataStore(name = "chat_preferences")

class DataStoreManager(context: Context) {
    val dataStore: DataStore<Preferences>? = context.chatDataStore
}
