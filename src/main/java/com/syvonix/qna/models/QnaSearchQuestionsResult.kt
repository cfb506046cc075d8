/*
 * Gson fills this mutable search result from the JSON keys entities, totalSize and offset.
 */
package com.syvonix.qna.models

import com.google.gson.annotations.SerializedName

data class QnaSearchQuestionsResult(

    @SerializedName("entities")
    var entities: List<Question>?,
    @SerializedName("totalSize")
    var totalSize: Int?,
    @SerializedName("offset")
    var offset: Int?
)
