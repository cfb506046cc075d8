/*
 * Holds a process-wide Context in a companion field; appContext and getAppContext both throw until
 * setContext has been called.
 */
package com.syvonix.chat

import android.app.Application
import android.content.Context

class ChatApp : Application() {

    companion object {
        private lateinit var context: Context

        val appContext: Context
            /**
             * Renamed on the JVM because the property's default getter name would clash with
             * getAppContext.
             */
            @JvmName("appContextValue") get() = context

        fun getAppContext(): Context = context

        fun setContext(context: Context) {
            this.context = context
        }
    }

}
