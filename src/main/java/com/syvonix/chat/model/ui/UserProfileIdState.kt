/*
 * Ties a provider name and that provider's user id to a numeric profile id.
 */
package com.syvonix.chat.model.ui

data class UserProfileIdState(
    val provider: String,
    val providerUserId: String,
    val userProfileId: Long
)
