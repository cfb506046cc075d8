/*
 * Binds AppStatusProvider to AppStatusProviderImpl in the singleton component, so every injection
 * of the interface shares one instance.
 */
package com.syvonix.analytics.hilt

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class AnalyticsReporterModule {

    @Binds
    @Singleton
    abstract fun bindAppStatusProvider(appStatusProviderImpl: AppStatusProviderImpl): AppStatusProvider
}
