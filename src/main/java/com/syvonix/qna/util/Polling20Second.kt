/*
 * Repeats an action on a coroutine at a fixed 20-second pause, with at most one loop per instance.
 * The loop stops when cancelJob is called or the scope is cancelled.
 */
package com.syvonix.qna.util

import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

// Runs the action at once and then every 20 seconds; starting again replaces the running job
class Polling20Second @Inject constructor() : PollingCoroutineStrategy {

    companion object {
        const val POLLING_INTERVAL_MILLIS = 20_000L
    }

    private var job: Job? = null

    override fun startJob(scope: CoroutineScope, action: () -> Unit) {
        // Cancels any loop already running, so a second start doesn't leave two loops polling.
        job?.cancel()
        job = scope.launch {
            while (isActive) {
                action()
                // The pause starts after action returns, so the period is 20 seconds plus the
                // action's run time; cancellation takes effect here or at the isActive check. An
                // exception thrown by action ends the loop.
                delay(POLLING_INTERVAL_MILLIS)
            }
        }
    }

    override fun cancelJob() {
        job?.cancel()
        job = null
    }
}
