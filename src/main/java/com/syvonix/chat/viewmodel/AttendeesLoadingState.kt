/*
 * Closed set of stateless singleton states, so a `when` over them can be exhaustive without an
 * else branch.
 */
package com.syvonix.chat.viewmodel

sealed class AttendeesLoadingState {
    object Idle : AttendeesLoadingState() {}

    object Loading : AttendeesLoadingState() {}

    object LoadingMore : AttendeesLoadingState() {}

    object LoadingEnd : AttendeesLoadingState() {}

    object Error : AttendeesLoadingState() {}

    object ErrorPagination : AttendeesLoadingState() {}

}
