/*
 * Runs a callback every minute on the main dispatcher until it is stopped. Starting again cancels
 * the running loop first, so this instance has at most one loop.
 */
package com.syvonix.chat.moderators.helpers

import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class RefreshTimeFramesManager @Inject constructor() {

    companion object {
        private const val REFRESH_TIME_FRAMES_DELAY_MILLIS = 60_000L
    }

    private var refreshJob: Job? = null

    fun startRefreshTimeFrames(onRefresh: () -> Unit) {
        refreshJob?.cancel()
        // The first callback comes after a full delay, not at start. The scope is created here and
        // is not tied to any lifecycle, so only stopRefreshTimeFrames or a restart ends the loop.
        refreshJob = CoroutineScope(Dispatchers.Main).launch {
            while (isActive) {
                delay(REFRESH_TIME_FRAMES_DELAY_MILLIS)
                onRefresh()
            }
        }
    }

    fun stopRefreshTimeFrames() {
        refreshJob?.cancel()
        refreshJob = null
    }
}
