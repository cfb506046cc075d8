/*
 * Answers OkHttp authentication challenges by renewing the token pair and retrying the request
 * once. authenticate first checks whether the failed request carried an older token than the one
 * now stored. If so, it just retries with the stored token. Otherwise it posts the refresh token
 * to auth/refresh on a separate client, saves the new pair in TokenManager and retries with the
 * new access token. Returning null anywhere hands the failed response back to the caller.
 */
package com.syvonix.restmanager.okhttpbuilders

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.syvonix.restmanager.RestManager
import com.syvonix.restmanager.token.TokenManager
import okhttp3.Authenticator
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.Route

data class RefreshTokenBody(
    @SerializedName("refreshToken")
    val refreshToken: String
)

data class RefreshTokenResult(
    @SerializedName("refreshToken")
    val refreshToken: String?,
    @SerializedName("accessToken")
    val accessToken: String?
)

/**
 * A single object shared by all clients that use it, so its lock serialises refreshes
 * process-wide.
 */
object RefreshAuthenticator : Authenticator {

    private const val REFRESH_TOKEN_PATH = "auth/refresh"
    private val gson = Gson()
    /**
     * A plain client with no authenticator or AuthInterceptor, so a refresh call that is itself
     * rejected cannot loop back into authenticate; built on first refresh.
     */
    private val refreshClient by lazy { OkHttpClient() }

    /**
     * Concurrent challenges wait here one at a time; the token comparison below lets later ones
     * reuse the first refresh instead of refreshing again.
     */
    @Synchronized
    override fun authenticate(route: Route?, response: Response): Request? {
        // priorResponse is set when this response followed an earlier attempt, so each request
        // gets at most one retry through this path.
        if (response.priorResponse != null) return null
        val sentToken = response.request.header(RestManager.HEADER_AUTHORIZATION_KEY)
        // Without stored tokens there is nothing to refresh, and the failure is returned as is.
        val tokenBundle = TokenManager.getTokenBundle() ?: return null
        // Example: the request went out with "Bearer A", but another thread has since saved B, so
        // the request is retried with B and no refresh call is made.
        if (sentToken != AuthInterceptor.BEARER + tokenBundle.accessToken) {
            return withAccessToken(response.request, tokenBundle.accessToken)
        }
        // A failed refresh keeps the old tokens in TokenManager and returns the failure to the
        // caller.
        val refreshed = refreshTokens(tokenBundle.refreshToken) ?: return null
        // refreshTokens returns only results with both tokens present, so the non-null assertions
        // hold.
        TokenManager.saveTokens(refreshed.refreshToken!!, refreshed.accessToken!!)
        return withAccessToken(response.request, refreshed.accessToken)
    }

    private fun refreshTokens(refreshToken: String): RefreshTokenResult? {
        // The system property events.refresh.baseUrl overrides RestManager's base URL when set;
        // the path is appended directly, so the base has to end with a slash.
        val baseUrl = System.getProperty("events.refresh.baseUrl", RestManager.REFRESH_TOKEN_BASE_URL)
        val request = Request.Builder()
            .url(baseUrl + REFRESH_TOKEN_PATH)
            .post(gson.toJson(RefreshTokenBody(refreshToken)).toRequestBody("application/json".toMediaType()))
            .build()
        return try {
            refreshClient.newCall(request).execute().use { refreshResponse ->
                if (!refreshResponse.isSuccessful) return null
                // An empty body (fromJson gives null) or one missing either token counts as
                // failure too.
                gson.fromJson(refreshResponse.body?.charStream(), RefreshTokenResult::class.java)
                    ?.takeIf { it.accessToken != null && it.refreshToken != null }
            }
        } catch (exception: Exception) {
            // Any exception, such as an I/O failure or malformed JSON, also ends as null, so the
            // original failure reaches the caller.
            null
        }
    }

    /**
     * Copies the request with its Authorization header replaced, using the same "Bearer " format
     * as AuthInterceptor.
     */
    private fun withAccessToken(request: Request, accessToken: String): Request =
        request.newBuilder()
            .header(RestManager.HEADER_AUTHORIZATION_KEY, AuthInterceptor.BEARER + accessToken)
            .build()
}
