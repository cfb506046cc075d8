/*
 * Hilt bindings in the singleton component: CoroutineDispatcher resolves to Dispatchers.IO, and
 * QnaApi is built from RestManager's Retrofit instance.
 */
package com.syvonix.qna.hilt.modules

import com.syvonix.qna.rest.QnaApi
import com.syvonix.restmanager.RestManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Module
@InstallIn(SingletonComponent::class)
class AppModule {

    @Provides
    fun ioDispatcher(): CoroutineDispatcher = Dispatchers.IO

    /**
     * Unscoped, so each injection builds a new RestManager and API proxy.
     */
    @Provides
    fun qnaApi(): QnaApi = RestManager().retrofitMicroService.create(QnaApi::class.java)
}
