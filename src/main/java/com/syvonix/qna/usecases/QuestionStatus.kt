/*
 * Question states, each paired with the upper-case text held in value.
 */
package com.syvonix.qna.usecases

enum class QuestionStatus(val value: String) {
    Opened("OPENED"), Approved("APPROVED")
}
