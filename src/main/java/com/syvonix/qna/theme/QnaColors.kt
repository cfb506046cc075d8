package com.syvonix.qna.theme

import java.io.Serializable

// The colour palette React Native hands over, as colour strings such as "#6CC8B0"
data class QnaColors(
    val mainColor: String,
    val buttonTextColor: String,
    val mainColorLighten: String
) : Serializable
