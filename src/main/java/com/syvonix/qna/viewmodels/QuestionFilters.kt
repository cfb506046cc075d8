/*
 * Enumerates the two question sort filters, each carrying its display label.
 */
package com.syvonix.qna.viewmodels

enum class QuestionFilters(val value: String) {
    RecentlyAsked("Recently asked"), MostVoted("Most voted")
}
