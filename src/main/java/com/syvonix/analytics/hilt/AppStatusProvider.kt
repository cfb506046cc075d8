/*
 * The one query the analytics reporter uses to tag each event with whether the app is in the
 * foreground.
 */
package com.syvonix.analytics.hilt

interface AppStatusProvider {

    fun isAppInForeground(): Boolean
}
