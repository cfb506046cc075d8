package com.syvonix.chat.model

fun Attendee.getTitleAndCompany(): String {
    return when {
        (!this.title.isNullOrEmpty() && !this.company.isNullOrEmpty()) -> {
            "${this.title} @ ${this.company}"
        }
        (this.title.isNullOrEmpty() && !this.company.isNullOrEmpty()) -> {
            "${this.company}"
        }
        (!this.title.isNullOrEmpty() && this.company.isNullOrEmpty()) -> {
            "${this.title}"
        }
        else -> {
            ""
        }
    }
}

fun Attendee.getFullName(): String {
    return when {
        (!this.firstName.isNullOrEmpty() && !this.lastName.isNullOrEmpty()) -> {
            "${this.firstName} ${this.lastName}"
        }
        (!this.firstName.isNullOrEmpty()) -> {
            "${this.firstName}"
        }
        else -> {
            ""
        }
    }
}
