/*
 * Adds "Bearer " plus the current access token as the Authorization header of each outgoing
 * request while TokenManager holds tokens; with no tokens, the request goes out unchanged.
 */
package com.syvonix.restmanager.okhttpbuilders

import com.syvonix.restmanager.RestManager
import com.syvonix.restmanager.token.TokenManager
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor : Interceptor {

    companion object {
        /**
         * Ends in a space; RefreshAuthenticator compares sent headers against this exact prefix.
         */
        const val BEARER = "Bearer "
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // Read for every request, so the newest saved token is used; header() replaces any
        // existing Authorization value instead of adding a second one.
        val accessToken = TokenManager.getTokenBundle()?.accessToken
            ?: return chain.proceed(chain.request())
        return chain.proceed(
            chain.request().newBuilder()
                .header(RestManager.HEADER_AUTHORIZATION_KEY, BEARER + accessToken)
                .build()
        )
    }
}
