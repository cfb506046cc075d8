/*
 * Tags a mapped question's role; the use cases shown pass Highlighted for the pinned question and
 * User for a just-submitted one.
 */
package com.syvonix.qna.usecases

enum class QuestionType {
    Highlighted, User, Approved, Answered
}
