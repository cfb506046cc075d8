/*
 * Turns a question search result into display models tagged as answered, passing each entity to
 * the shared question mapper; a null entity list yields an empty list.
 */
package com.syvonix.qna.mappers

import com.syvonix.qna.models.QnaSearchQuestionsResult
import com.syvonix.qna.models.uimodels.QuestionUiModel
import com.syvonix.qna.usecases.QuestionType
import javax.inject.Inject

class AnsweredQuestionsUiModelMapper @Inject constructor(
    private val questionUiModelMapper: QuestionUiModelMapper
) {

    fun mapSearchQuestionsToAnsweredSearchedQuestionsUiModel(result: QnaSearchQuestionsResult): List<QuestionUiModel> {
        return result.entities?.map { questionUiModelMapper.mapQuestionToQuestionUiModel(it, QuestionType.Answered) }
                ?: emptyList()
    }

}
