/*
 * Collects named context entities and sends events through SnowplowReporter off the caller's
 * thread. reportEvent copies the entities under a lock and adds an app_status entity with the
 * current foreground flag. It then launches the tracking call on the injected dispatcher, so
 * entities added later don't change events already reported.
 */
package com.syvonix.analytics

import com.syvonix.analytics.hilt.AppStatusProvider
import com.syvonix.analytics.snowplow.SnowplowReporter
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AnalyticsReporterImpl @Inject constructor(
    private val snowplowReporter: SnowplowReporter,
    private val appStatusProvider: AppStatusProvider,
    private val ioDispatcher: CoroutineDispatcher
) {

    /**
     * Insertion order is kept; adding an existing name replaces its properties in place.
     */
    private val contextEntities = LinkedHashMap<String, Map<String, Any?>>()

    fun addContextEntity(name: String, properties: Map<String, Any?>) {
        synchronized(contextEntities) { contextEntities[name] = properties }
    }

    fun reportEvent(name: String, properties: Map<String, Any?>) {
        val entities = synchronized(contextEntities) { contextEntities.toMap() } +
                ("app_status" to mapOf("is_in_foreground" to appStatusProvider.isAppInForeground()))
        // A new scope per call; nothing here waits for or cancels the launched send.
        CoroutineScope(ioDispatcher).launch {
            snowplowReporter.trackEvent(name, properties, entities)
        }
    }
}
