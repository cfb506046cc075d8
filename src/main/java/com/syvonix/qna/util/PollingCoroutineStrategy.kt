/*
 * Contract for starting and stopping a repeating action within a caller's coroutine scope.
 */
package com.syvonix.qna.util

import kotlinx.coroutines.CoroutineScope

interface PollingCoroutineStrategy {

    fun startJob(scope: CoroutineScope, action: () -> Unit)

    fun cancelJob()
}
