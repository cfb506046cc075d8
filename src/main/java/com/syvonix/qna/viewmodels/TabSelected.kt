/*
 * Identifies which of the two question tabs, asked or answered, is selected.
 */
package com.syvonix.qna.viewmodels

enum class TabSelected {
    Asked, Answered
}
