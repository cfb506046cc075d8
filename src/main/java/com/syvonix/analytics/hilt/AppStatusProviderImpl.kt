/*
 * Answers the foreground question from the process's own memory-state importance.
 */
package com.syvonix.analytics.hilt

import android.app.ActivityManager
import javax.inject.Inject

class AppStatusProviderImpl @Inject constructor() : AppStatusProvider {

    override fun isAppInForeground(): Boolean {
        val processInfo = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(processInfo)
        // Importance values grow as the process becomes less visible, so foreground or anything
        // ranked above it counts.
        return processInfo.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }
}
