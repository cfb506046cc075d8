/*
 * Builds one Snowplow tracker when constructed and sends each tracked event by POST to a
 * collector. The collector endpoint and its security can be replaced through the system properties
 * events.snowplow.collector and events.snowplow.security. Automatic lifecycle, install,
 * screen-view and crash events are off, as is base64 encoding, so only events passed to trackEvent
 * are sent. trackEvent wraps the properties and each context entity as self-describing JSON, with
 * a schema derived from its name.
 */
package com.syvonix.analytics.snowplow

import android.content.Context
import com.snowplowanalytics.snowplow.tracker.Emitter
import com.snowplowanalytics.snowplow.tracker.Tracker
import com.snowplowanalytics.snowplow.tracker.emitter.HttpMethod
import com.snowplowanalytics.snowplow.tracker.emitter.RequestSecurity
import com.snowplowanalytics.snowplow.tracker.events.SelfDescribing
import com.snowplowanalytics.snowplow.tracker.payload.SelfDescribingJson

class SnowplowReporter(context: Context) {

    companion object {
        const val COLLECTOR_URL = "collector.service.example"
        const val NAMESPACE = "syvonix"
        const val APP_ID = "org.altaren.events"
        private const val SCHEMA_VENDOR = "iglu:com.syvonix"
    }

    /**
     * RequestSecurity.valueOf throws if the property isn't an exact constant name such as HTTPS,
     * so a bad value fails construction of the reporter.
     */
    private val tracker: Tracker = Tracker.TrackerBuilder(
        Emitter.EmitterBuilder(System.getProperty("events.snowplow.collector", COLLECTOR_URL), context)
            .method(HttpMethod.POST)
            .security(RequestSecurity.valueOf(System.getProperty("events.snowplow.security", RequestSecurity.HTTPS.name)))
            .build(),
        NAMESPACE,
        APP_ID,
        context
    )
        .base64(false)
        .lifecycleEvents(false)
        .installTracking(false)
        .screenviewEvents(false)
        .applicationCrash(false)
        .build()

    /**
     * Context entities are added in the iteration order of the map given; from
     * AnalyticsReporterImpl that is insertion order, with app_status last.
     */
    fun trackEvent(name: String, properties: Map<String, Any?>, contextEntities: Map<String, Map<String, Any?>>) {
        tracker.track(
            SelfDescribing.builder()
                .eventData(SelfDescribingJson(schemaOf(name), properties))
                .customContext(contextEntities.map { (entity, data) -> SelfDescribingJson(schemaOf(entity), data) })
                .build()
        )
    }

    /**
     * The vendor prefix, then the name, then a fixed version. For example, "app_status" becomes
     * the prefix followed by /app_status/jsonschema/1-0-0.
     */
    private fun schemaOf(name: String) = "$SCHEMA_VENDOR/$name/jsonschema/1-0-0"
}
