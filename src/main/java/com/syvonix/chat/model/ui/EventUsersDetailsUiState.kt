/*
 * Carries a provider, that provider's user id and a token as one immutable value.
 */
package com.syvonix.chat.model.ui

data class EventUsersDetailsUiState(
    val providerUserId: String,
    val provider: String,
    val token: String
)
