/*
 * Provides one SnowplowReporter for the singleton component, built on the application context
 * rather than an activity's.
 */
package com.syvonix.analytics.hilt

import android.content.Context
import com.syvonix.analytics.snowplow.SnowplowReporter
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class ReportingModule {

    @Provides
    @Singleton
    fun provideSnowplowReporter(@ApplicationContext context: Context): SnowplowReporter = SnowplowReporter(context)
}
