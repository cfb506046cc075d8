/*
 * Keeps one process-wide context in a static field, assigned through setContext.
 */
package com.syvonix.restmanager

import android.app.Application
import android.content.Context

class RestManagerApp : Application() {

    companion object {
        lateinit var appContext: Context
        /**
         * Reading appContext before this runs throws UninitializedPropertyAccessException.
         */
        fun setContext(context: Context) {
            appContext = context
        }
    }

}
