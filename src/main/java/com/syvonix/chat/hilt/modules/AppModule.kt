/*
 * Provides the app context, two Retrofit service interfaces and the DataStore wrapper in the
 * singleton component. Both APIs are created from the retrofitMicroService of one RestManager held
 * by this module. None of the providers is scoped, so each injection calls its method again.
 */
package com.syvonix.chat.hilt.modules

import android.content.Context
import com.syvonix.chat.ChatApp
import com.syvonix.chat.datastore.DataStoreManager
import com.syvonix.chat.rest.ChatApi
import com.syvonix.chat.rest.PeopleServiceApi
import com.syvonix.restmanager.RestManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
class AppModule {

    /**
     * Built on the first API request and then reused by both API providers.
     */
    private val restManager by lazy { RestManager() }

    @Provides
    fun appContext(): Context = ChatApp.getAppContext()

    @Provides
    fun chatApi(): ChatApi = restManager.retrofitMicroService.create(ChatApi::class.java)

    @Provides
    fun peopleServiceApi(): PeopleServiceApi = restManager.retrofitMicroService.create(PeopleServiceApi::class.java)

    @Provides
    fun dataStore(@ApplicationContext context: Context): DataStoreManager = DataStoreManager(context)
}
