/*
 * Holds the current token pair in memory for the life of the process. saveTokens swaps in a new
 * immutable TokenBundle, so readers see either both old tokens or both new ones, and @Volatile
 * makes the new bundle visible to other threads such as OkHttp's.
 */
package com.syvonix.restmanager.token

data class TokenBundle(
    val refreshToken: String,
    val accessToken: String
)

object TokenManager {

    @Volatile
    private var tokenBundle: TokenBundle? = null

    fun saveTokens(refreshToken: String, accessToken: String) {
        tokenBundle = TokenBundle(refreshToken, accessToken)
    }

    fun getTokenBundle(): TokenBundle? = tokenBundle
}
