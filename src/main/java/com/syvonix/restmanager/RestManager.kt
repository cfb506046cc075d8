/*
 * Builds a Retrofit client lazily on first access and caches it per RestManager instance. Its
 * OkHttp client uses 10-second read and connect timeouts, runs AuthInterceptor on every request,
 * and consults RefreshAuthenticator when a response is 401; bodies are converted with Gson.
 */
package com.syvonix.restmanager

import com.syvonix.restmanager.okhttpbuilders.AuthInterceptor
import com.syvonix.restmanager.okhttpbuilders.RefreshAuthenticator
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RestManager {

    companion object {
        const val API_BASE_URL = "https://api.service.example/"
        const val REFRESH_TOKEN_BASE_URL = "https://events.service.example/"
        const val READ_TIMEOUT_SECONDS: Long = 10
        const val CONNECT_TIMEOUT_SECONDS: Long = 10
        const val HEADER_AUTHORIZATION_KEY = "Authorization"
    }

    val retrofitMicroService: Retrofit
        get() {
            // The first get builds the client; later gets return the same instance.
            if (!::microServiceRetrofitClient.isInitialized) {
                initMicroServiceRetrofitClient()
            }

            return microServiceRetrofitClient
        }

    private lateinit var microServiceRetrofitClient: Retrofit

   private fun initMicroServiceRetrofitClient() {
        val okHttpClientBuilder = OkHttpClient().newBuilder()
        okHttpClientBuilder
            .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .authenticator(RefreshAuthenticator)
            .addInterceptor(AuthInterceptor())


        val okHttpClient = okHttpClientBuilder
            .build()

        microServiceRetrofitClient = Retrofit.Builder()
            .baseUrl(System.getProperty("events.api.baseUrl", API_BASE_URL))
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
   }
}
