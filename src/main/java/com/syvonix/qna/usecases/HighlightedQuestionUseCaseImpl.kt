/*
 * Fetches the highlighted question through QnaApi inside safeApiCall on the injected dispatcher
 * and turns the ResultApi outcome into HighlightedQuestionUiState. Both failure kinds become the
 * same Error state. A success is mapped to a UI model tagged QuestionType.Highlighted.
 */
package com.syvonix.qna.usecases

import com.syvonix.qna.mappers.QuestionUiModelMapper
import com.syvonix.qna.rest.QnaApi
import com.syvonix.restmanager.restapi.ResultApi
import com.syvonix.restmanager.restapi.safeApiCall
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

class HighlightedQuestionUseCaseImpl @Inject constructor(
    private val dispatcher: CoroutineDispatcher,
    private val qnaApi: QnaApi,
    private val questionUiModelMapper: QuestionUiModelMapper,
) : HighlightedQuestionUseCase {

    // No pinned question comes back as an error (e.g. 404): the list then has no highlighted question
    override suspend fun getHighlightedQuestion(eventId: String, qnaId: String): HighlightedQuestionUiState {
        // A network failure has a null code, while an HTTP failure keeps its status; a missing
        // message becomes an empty string rather than null.
        return when (val result = safeApiCall(dispatcher) { qnaApi.getHighlightedQuestion(eventId, qnaId) }) {
            is ResultApi.GenericError -> HighlightedQuestionUiState.Error(result.code, result.error?.message.orEmpty())
            is ResultApi.NetworkError -> HighlightedQuestionUiState.Error(result.code, result.error?.message.orEmpty())
            is ResultApi.Success -> HighlightedQuestionUiState.Success(
                questionUiModelMapper.mapQuestionToQuestionUiModel(result.value, QuestionType.Highlighted)
            )
        }
    }
}
