/*
 * Application class whose companion holds a context set through setContext; reading appContext
 * before that call throws.
 */
package com.syvonix.qna

import android.app.Application
import android.content.Context

class QnaApp : Application() {

    companion object {
        lateinit var appContext: Context
        fun setContext(context: Context) {
            appContext = context
        }
    }

}
