/*
 * Runs the screen state for one Q&A session: it polls question lists for an asked tab and an
 * answered tab, tracks which questions the user has liked and each question's vote count, submits
 * new questions, and reports user actions through the reporter. setQnaSessionDetails must run
 * before any fetch, vote, submit or report call, because each of these reads the lateinit session
 * details. Polling goes through pollingStrategy. It starts on a tab click, on onStart and when the
 * filter changes. It stops on onStop, or on an error that arrives before any list has loaded. Each
 * private MutableStateFlow is written here and exposed read-only as a StateFlow shared while
 * subscribed. Votes change the local likes and counts first, and change them back if the request
 * fails.
 */
package com.syvonix.qna.viewmodels

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvonix.qna.extentions.decreaseStringAsNumber
import com.syvonix.qna.extentions.increaseStringAsNumber
import com.syvonix.qna.fragments.startSubmitQuestionFragment
import com.syvonix.qna.models.uimodels.QuestionUiModel
import com.syvonix.qna.models.uimodels.QnaSessionDetailsUiModel
import com.syvonix.qna.reporters.QnaReporter
import com.syvonix.qna.theme.QnaColors
import com.syvonix.qna.theme.QnaColorsUiModel
import com.syvonix.qna.usecases.HighlightedQuestionUiState
import com.syvonix.qna.usecases.HighlightedQuestionUseCase
import com.syvonix.qna.usecases.QuestionStatus
import com.syvonix.qna.usecases.QuestionsUiState
import com.syvonix.qna.usecases.SearchQuestionsUseCase
import com.syvonix.qna.usecases.SubmitQuestionUiState
import com.syvonix.qna.usecases.SubmitQuestionUseCase
import com.syvonix.qna.usecases.VoteQuestionUiState
import com.syvonix.qna.usecases.VoteQuestionsUseCase
import com.syvonix.qna.util.PollingCoroutineStrategy
import com.syvonix.restmanager.token.TokenManager
import javax.inject.Inject
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The search, highlighted-question and polling dependencies are internal rather than private, so
 * other code in the same module can reach them directly.
 */
class QnaViewModel @Inject constructor(
    internal val searchQuestionsUseCase: SearchQuestionsUseCase,
    private val voteQuestionsUseCase: VoteQuestionsUseCase,
    private val submitQuestionUseCase: SubmitQuestionUseCase,
    internal val highlightedQuestionUseCase: HighlightedQuestionUseCase,
    internal val pollingStrategy: PollingCoroutineStrategy,
    private val reporter: QnaReporter
) : ViewModel() {

    /**
     * Reading this before setQnaSessionDetails throws UninitializedPropertyAccessException, and
     * every request, report and getter below reads it.
     */
    internal lateinit var qnaSessionDetails: QnaSessionDetailsUiModel

    /**
     * Besides storing the details, this registers the session id and the page name as context
     * entities on the reporter, so later reports carry them.
     */
    fun setQnaSessionDetails(qnaSessionDetails: QnaSessionDetailsUiModel) {
        this.qnaSessionDetails = qnaSessionDetails
        reporter.addSessionContextEntity(qnaSessionDetails.sessionId.toString())
        reporter.addPageViewContextEntity("Q&A_PAGE")
    }

    fun getQnaSessionDetails(): QnaSessionDetailsUiModel = qnaSessionDetails

    /**
     * Remembers the tab that onStart resumes polling for. onTabClicked changes it and resetStates
     * puts it back to Asked.
     */
    private var currentTab =
        TabSelected.Asked

    /**
     * Holds the draft saved by saveQuestionText. Only a successful submit clears it, so a failed
     * submit keeps the text for another try.
     */
    private var submittedQuestionText: String = ""
    fun getSubmitQuestionText(): String = submittedQuestionText

    /**
     * A null id is stored as an empty string, so the getter never returns null.
     */
    private var lastScrolledQuestionId = ""
    /**
     * These default colors are used until setQnaColors replaces them.
     */
    private var qnaColors: QnaColorsUiModel = QnaColorsUiModel(
        DEFAULT_MAIN_COLOR,
        DEFAULT_BUTTON_TEXT_COLOR,
        DEFAULT_COLOR_LIGHTEN_COLOR
    )

    fun getQnaColors(): QnaColorsUiModel = qnaColors

    /**
     * Holds the ids of questions the user has voted for. It is filled from both tabs' search
     * results and changed in place by vote.
     */
    internal val _userLikesState = MutableStateFlow(setOf<String>())
    /**
     * WhileSubscribed stops sharing 5 seconds after the last collector leaves. Because the source
     * is a StateFlow, new collectors still get its latest value.
     */
    val userLikesState: StateFlow<Set<String>> = _userLikesState.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(SHARING_COROUTINE_STOP_TIMEOUT_MILLIS),
        setOf()
    )

    /**
     * Maps a question id to its vote count, kept as a string. Each successful asked search
     * replaces the whole map.
     */
    internal val _askedVotesCountState = MutableStateFlow(mapOf<String, String>())
    val askedVotesCountState: StateFlow<Map<String, String>> = _askedVotesCountState.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(SHARING_COROUTINE_STOP_TIMEOUT_MILLIS),
        mapOf()
    )

    /**
     * Maps answered question ids to vote counts. Each successful answered search replaces the
     * whole map. vote also changes it through toggleLocalVoteCountQuestion.
     */
    private val _answeredVotesCountState = MutableStateFlow(mapOf<String, String>())
    val answeredVotesCountState: StateFlow<Map<String, String>> = _answeredVotesCountState.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(SHARING_COROUTINE_STOP_TIMEOUT_MILLIS),
        mapOf()
    )

    /**
     * Chooses which asked-question search the poller runs, and starts as MostVoted.
     */
    private val _questionSelectedFiltersState =
        MutableStateFlow(QuestionFilters.MostVoted)
    val questionFiltersState: StateFlow<QuestionFilters> =
        _questionSelectedFiltersState.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(SHARING_COROUTINE_STOP_TIMEOUT_MILLIS),
            QuestionFilters.MostVoted
        )

    /**
     * Starts as Loading, so the asked tab shows a loader until the first result arrives.
     */
    internal val _askedQuestionsState = MutableStateFlow<QuestionsUiState>(QuestionsUiState.Loading)
    val askedQuestionsState: StateFlow<QuestionsUiState> = _askedQuestionsState.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(SHARING_COROUTINE_STOP_TIMEOUT_MILLIS),
        QuestionsUiState.Loading
    )

    private val _answeredQuestionsState =
        MutableStateFlow<QuestionsUiState>(QuestionsUiState.Loading)
    val answeredQuestionsState: StateFlow<QuestionsUiState> = _answeredQuestionsState.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(SHARING_COROUTINE_STOP_TIMEOUT_MILLIS),
        QuestionsUiState.Loading
    )

    /**
     * A successful submit, a failed submit or a newly approved question sets this. dismissSnackBar
     * sets it back to idle.
     */
    private val _snackBarState =
        MutableStateFlow<SnackBarQuestionResultUiState>(SnackBarQuestionResultUiState.QnaQuestionIdleState)
    val snackBarState: StateFlow<SnackBarQuestionResultUiState> = _snackBarState.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(SHARING_COROUTINE_STOP_TIMEOUT_MILLIS),
        SnackBarQuestionResultUiState.QnaQuestionIdleState
    )

    /**
     * Moves from idle to submitting, then to success or error. The UI calls resetSubmitState to
     * return it to idle.
     */
    private val _submitQuestionState =
        MutableStateFlow<SubmitQuestionState>(SubmitQuestionState.SubmitIdleState)
    val submitQuestionState: StateFlow<SubmitQuestionState> = _submitQuestionState.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(SHARING_COROUTINE_STOP_TIMEOUT_MILLIS),
        SubmitQuestionState.SubmitIdleState
    )

    /**
     * Puts the tab, likes, counts, filter, lists and snackbar and submit states back to their
     * starting values. It leaves the session details, colors, draft text, scrolled id and any
     * running polling job unchanged.
     */
    fun resetStates() {
        currentTab = TabSelected.Asked
        _userLikesState.value = setOf()
        _askedVotesCountState.value = mapOf()
        _answeredVotesCountState.value = mapOf()
        _questionSelectedFiltersState.value = QuestionFilters.MostVoted
        _askedQuestionsState.value = QuestionsUiState.Loading
        _answeredQuestionsState.value = QuestionsUiState.Loading
        _snackBarState.value = SnackBarQuestionResultUiState.QnaQuestionIdleState
        _submitQuestionState.value = SubmitQuestionState.SubmitIdleState
    }

    /**
     * The platform's mainColorLighten maps to the UI model's colorLighten.
     */
    fun setQnaColors(qnaColors: QnaColors) {
        this.qnaColors = QnaColorsUiModel(
            mainColor = qnaColors.mainColor,
            buttonTextColor = qnaColors.buttonTextColor,
            colorLighten = qnaColors.mainColorLighten,
        )
    }

    fun setQnaScrolledQuestionId(id: String?) {
        lastScrolledQuestionId = id.orEmpty()
    }

    fun getQnaScrolledQuestionId(): String {
        return lastScrolledQuestionId
    }

    /**
     * Starts the search without waiting for it and passes the Deferred on, so
     * updateSearchQuestionState can run its own two requests at the same time.
     */
    private fun searchQuestionsByCreatedTime() {
        viewModelScope.launch {
            val deferredSearchQuestionsByCreatedTimeUiStateResponse =
                async {
                    searchQuestionsUseCase.searchQuestionsByCreatedTime(qnaSessionDetails.eventId.toString(), qnaSessionDetails.id)
                }
            updateSearchQuestionState(deferredSearchQuestionsByCreatedTimeUiStateResponse)
        }
    }

    private fun searchQuestionsByVotes() {
        viewModelScope.launch {
            val deferredSearchQuestionsByVotesUiStateResponse =
                async {
                    searchQuestionsUseCase.searchQuestionsByVotes(qnaSessionDetails.eventId.toString(), qnaSessionDetails.id)
                }
            updateSearchQuestionState(deferredSearchQuestionsByVotesUiStateResponse)
        }
    }

    /**
     * Reads the filter on each call, so the next poll picks up a filter change by itself.
     */
    private fun searchAskedQuestions() {
        when (_questionSelectedFiltersState.value) {
            QuestionFilters.RecentlyAsked -> searchQuestionsByCreatedTime()
            QuestionFilters.MostVoted -> searchQuestionsByVotes()
        }
    }

    /**
     * Choosing the filter that is already set does nothing. A new filter shows Loading and
     * restarts polling with the new search.
     */
    fun setSearchAskedQuestionsFilter(questionFilters: QuestionFilters) {
        if (_questionSelectedFiltersState.value != questionFilters) {
            _questionSelectedFiltersState.value = questionFilters
            fetchAskedQuestion(true)
        }
    }

    /**
     * Although this is a suspend function, it launches a new coroutine and returns right away. The
     * given search runs alongside the highlighted-question and user-question requests, and their
     * results are merged once all three have been awaited.
     */
    private suspend fun updateSearchQuestionState(
        deferredSearchQuestionsUiStateResponse: Deferred<QuestionsUiState>,
    ) {
        viewModelScope.launch {
            val deferredHighlightedQuestion = async {
                highlightedQuestionUseCase.getHighlightedQuestion(qnaSessionDetails.eventId.toString(), qnaSessionDetails.id)
            }
            val deferredUserQuestions = async {
                searchQuestionsUseCase.searchQuestionsByUser(qnaSessionDetails.eventId.toString(), qnaSessionDetails.id)
            }
            val highlightedQuestionUiState = deferredHighlightedQuestion.await()
            val questionsUiState = deferredUserQuestions.await()

            when (val searchQuestionsUiStateResponse = deferredSearchQuestionsUiStateResponse.await()) {
                // The pinned question first, then the user's questions waiting for approval, then the approved ones
                is QuestionsUiState.Success -> withContext(Dispatchers.IO) {
                    // The list collects items in display order. Likes and counts come only from
                    // the highlighted question and the main search, so the user's own open
                    // questions add rows but no counts.
                    val list = mutableListOf<QuestionUiModel>()
                    val selectedQuestions = mutableSetOf<String>()
                    val votes = mutableMapOf<String, String>()
                    if (highlightedQuestionUiState is HighlightedQuestionUiState.Success) {
                        list.add(highlightedQuestionUiState.questionUiModel)
                        votes[highlightedQuestionUiState.questionUiModel.id] =
                            highlightedQuestionUiState.questionUiModel.voteCount
                        if (highlightedQuestionUiState.questionUiModel.isVotedByMe) {
                            selectedQuestions.add(highlightedQuestionUiState.questionUiModel.id)
                        }
                    }
                    if (questionsUiState is QuestionsUiState.Success) {
                        list.addAll(questionsUiState.entities.filter { it.status == QuestionStatus.Opened.value })
                        // This runs before _askedQuestionsState is replaced below, so it compares
                        // the new user questions with the previous poll's list.
                        checkForApprovedQuestions(questionsUiState)
                    }
                    list.addAll(searchQuestionsUiStateResponse.entities)
                    searchQuestionsUiStateResponse.entities.forEach {
                        // A question that is both highlighted and in the search results gets the
                        // search's count, because this write comes after the highlighted one.
                        votes[it.id] = it.voteCount
                        if (it.isVotedByMe) {
                            selectedQuestions.add(it.id)
                        }
                    }
                    // The like set is replaced with ids from this result alone, so ids added
                    // earlier from the answered tab are not kept.
                    _userLikesState.value = selectedQuestions
                    _askedVotesCountState.value = votes
                    // distinctBy keeps the first copy of each id. For example, highlighted h1,
                    // user-opened u1 and search [h1, q2] give [h1, u1, h1, q2], which becomes [h1,
                    // u1, q2], so the highlighted position wins.
                    _askedQuestionsState.value = QuestionsUiState.Success(
                        list.distinctBy { it.id },
                        searchQuestionsUiStateResponse.totalSize,
                        searchQuestionsUiStateResponse.offset)
                }
                is QuestionsUiState.Loading -> {
                    // The search use case can itself report Loading, and that is passed on to the
                    // asked tab as it is.
                    _askedQuestionsState.value = QuestionsUiState.Loading
                }
                is QuestionsUiState.Error -> {
                    // Only surface the error when nothing has been loaded successfully yet
                    if(_askedQuestionsState.value !is QuestionsUiState.Success) {
                         _askedQuestionsState.value = QuestionsUiState.Error()
                        // Polling stops only here. Once a list has shown, later errors are ignored
                        // and polling goes on.
                        pollingStrategy.cancelJob()
                    }
                }
            }
        }
    }

    // Shows a snackbar when a question that was still open is now approved
    internal fun checkForApprovedQuestions(questionsByUserResponse: QuestionsUiState.Success) {
        // With no earlier successful list there are no open questions to compare against, so no
        // snackbar can fire.
        val currentQuestionsState = _askedQuestionsState.value
        if (currentQuestionsState !is QuestionsUiState.Success) return

        val openedQuestionIds = currentQuestionsState.entities
            .filter { it.status == QuestionStatus.Opened.value }
            .map { it.id }

        // For example, the previous list held u1 as Opened and the user response now lists u1 as
        // Approved, so the snackbar is shown.
        val hasNewApprovedQuestions = questionsByUserResponse.entities
            .filter { it.status == QuestionStatus.Approved.value }
            .map { it.id }
            .any { approvedId -> openedQuestionIds.contains(approvedId) }

        if (hasNewApprovedQuestions) {
            _snackBarState.value = SnackBarQuestionResultUiState.QnaApprovedQuestionSuccessState
        }
    }

    /**
     * The state becomes submitting before the coroutine starts, so the UI sees it at once.
     */
    fun submitQuestion(text: String, isAnonymous: Boolean) {
        _submitQuestionState.value = SubmitQuestionState.SubmittingState
        viewModelScope.launch {
            when (submitQuestionUseCase.submitQuestion(
                eventId = qnaSessionDetails.eventId.toString(),
                qnaId = qnaSessionDetails.id,
                sessionId = qnaSessionDetails.sessionId.toString(),
                submittedQuestionText = text,
                isAnonymous = isAnonymous
            )) {
                is SubmitQuestionUiState.Error -> {
                    _submitQuestionState.value = SubmitQuestionState.SubmitErrorState
                    _snackBarState.value = SnackBarQuestionResultUiState.QnaSendQuestionErrorState
                }

                is SubmitQuestionUiState.Success -> {
                    _submitQuestionState.value = SubmitQuestionState.SubmitSuccessState
                    _snackBarState.value = SnackBarQuestionResultUiState.QnaSendQuestionSuccessState
                    // The draft is cleared only after success, so the next time the dialog opens
                    // it starts empty.
                    emptySubmittedQuestionText()
                }
            }
        }

        // The report is sent right after the request starts and before its result is known, so
        // failed submits are reported too.
        reporter.reportSubmitQuestionSystemInfoButton(
            qnaId = qnaSessionDetails.id,
            isAnonymous = isAnonymous
        )
    }

    /**
     * The UI calls this after handling a success or error result, so the next submit starts from
     * idle.
     */
    fun resetSubmitState() {
        _submitQuestionState.value = SubmitQuestionState.SubmitIdleState
    }

    fun saveQuestionText(text: String) {
        this.submittedQuestionText = text
    }

    private fun emptySubmittedQuestionText() {
        submittedQuestionText = ""
    }

    fun dismissSnackBar() {
        _snackBarState.value = SnackBarQuestionResultUiState.QnaQuestionIdleState
    }

    /**
     * Decides the direction from the current like set. It updates the count and the like set
     * locally before sending the request, and each request handler undoes both changes if it
     * fails. For example, a liked id goes through decreaseStringAsNumber, is removed from the
     * likes, and is then down-voted.
     */
    fun vote(
        id: String,
    ) {
        val isLiked = _userLikesState.value.contains(id)
        if (isLiked) {
            toggleLocalVoteCountQuestion(id, !isLiked)
            toggleLocalUserLikedQuestion(id, !isLiked)
            downVoteQuestion(id)
        } else {
            toggleLocalVoteCountQuestion(id, !isLiked)
            toggleLocalUserLikedQuestion(id, !isLiked)
            upVoteQuestion(id)
        }
    }

    private fun toggleLocalUserLikedQuestion(questionId: String, isLiked: Boolean) {
        // Works on a copy and then assigns it, so the StateFlow gets a new set and emits a new
        // value.
        val userLikesArr = _userLikesState.value.toMutableSet()
        if (isLiked)
            userLikesArr.add(questionId)
        else
            userLikesArr.remove(questionId)
        _userLikesState.value = userLikesArr
    }

    // Both tabs show the count of the liked question
    private fun toggleLocalVoteCountQuestion(questionId: String, isLiked: Boolean) {
        // Both maps are updated because a question can appear in either tab. An id that is missing
        // from a map, or has an empty count there, is left alone in that map.
        for (votesCountState in listOf(_askedVotesCountState, _answeredVotesCountState)) {
            val votesArr = votesCountState.value.toMutableMap()
            if (!votesArr[questionId].isNullOrEmpty()) {
                if (isLiked)
                    // The non-null assertion holds because the isNullOrEmpty check above has just
                    // passed.
                    votesArr[questionId] = votesArr[questionId]!!.increaseStringAsNumber()
                else
                    votesArr[questionId] = votesArr[questionId]!!.decreaseStringAsNumber()
                votesCountState.value = votesArr
            }
        }
    }

    private fun downVoteQuestion(
        questionId: String
    ) {
        viewModelScope.launch {

            when (voteQuestionsUseCase.downVoteQuestion(
                eventId = qnaSessionDetails.eventId.toString(),
                qnaId = qnaSessionDetails.id,
                questionId = questionId
            )) {

                is VoteQuestionUiState.Error -> {
                    // The request failed, so the like and the count are restored as they were
                    // before the down-vote.
                    toggleLocalUserLikedQuestion(questionId = questionId, isLiked = true)
                    toggleLocalVoteCountQuestion(questionId = questionId, isLiked = true)
                }

                is VoteQuestionUiState.Success -> {
                    // Do nothing
                }

            }
        }
        // The same like-click report is sent for both directions, as soon as the request is
        // launched.
        reporter.reportLikeButtonClick(qnaId = qnaSessionDetails.id, questionId = questionId)
    }

    private fun upVoteQuestion(questionId: String) {
        viewModelScope.launch {
            when (voteQuestionsUseCase.upVoteQuestion(
                eventId = qnaSessionDetails.eventId.toString(),
                qnaId = qnaSessionDetails.id,
                questionId = questionId
            )) {

                is VoteQuestionUiState.Error -> {
                    // The request failed, so the optimistic like and count increase are undone.
                    toggleLocalUserLikedQuestion(questionId = questionId, isLiked = false)
                    toggleLocalVoteCountQuestion(questionId = questionId, isLiked = false)
                }

                is VoteQuestionUiState.Success -> {
                    // Do nothing
                }
            }
        }
        reporter.reportLikeButtonClick(qnaId = qnaSessionDetails.id, questionId = questionId)
    }

    /**
     * The answered tab always searches by created time, because the asked filter does not apply
     * here.
     */
    private fun searchQuestionsAnsweredByCreatedTime() {
        viewModelScope.launch {
            val response = searchQuestionsUseCase.searchQuestionsAnsweredByCreatedTime(
                eventId = qnaSessionDetails.eventId.toString(),
                qnaId = qnaSessionDetails.id
            )
            // updateSearchAnsweredQuestionState is not a suspend function, so it writes the states
            // directly from this coroutine.
            updateSearchAnsweredQuestionState(response)
        }
    }

    private fun updateSearchAnsweredQuestionState(response: QuestionsUiState) {
        // The rule matches the asked tab: an error is shown, and polling stopped, only if no
        // answered list has loaded yet.
        if (response is QuestionsUiState.Error) {
            if (_answeredQuestionsState.value !is QuestionsUiState.Success) {
                _answeredQuestionsState.value = QuestionsUiState.Error()
                pollingStrategy.cancelJob()
            }
        } else if (response is QuestionsUiState.Loading) {
            _answeredQuestionsState.value = QuestionsUiState.Loading
        } else if (response is QuestionsUiState.Success) {
            val entities = response.entities
            _answeredVotesCountState.value = entities.associate { it.id to it.voteCount }
            // Unlike the asked tab, this adds to the current like set and never removes from it,
            // so likes from the asked tab stay.
            _userLikesState.value = _userLikesState.value + entities.filter { it.isVotedByMe }.map { it.id }
            _answeredQuestionsState.value =
                QuestionsUiState.Success(
                    entities,
                    response.totalSize,
                    response.offset
                )
        }
    }

    /**
     * Only a filter change passes true here. Tab switches and onStart keep the current list on
     * screen while polling refreshes it.
     */
    fun fetchAskedQuestion(showLoadingState: Boolean = false) {
        if (showLoadingState) {
            _askedQuestionsState.value = QuestionsUiState.Loading
        }
        pollingStrategy.startJob(viewModelScope) {
            searchAskedQuestions()
        }
    }

    fun fetchAnsweredQuestion() {
        pollingStrategy.startJob(viewModelScope) {
            searchQuestionsAnsweredByCreatedTime()
        }
    }

    /**
     * An index other than 0 or 1 changes neither the tab nor polling.
     */
    fun onTabClicked(index: Int) {
        when (index) {
            0 -> {
                currentTab = TabSelected.Asked
                fetchAskedQuestion()
            }

            1 -> {
                currentTab = TabSelected.Answered
                fetchAnsweredQuestion()
            }
        }
    }

    /**
     * With a null activity no dialog opens, but the click is still reported. A missing token
     * bundle gives empty token strings.
     */
    fun showSubmitQuestionDialog(activity: AppCompatActivity?) {
        activity?.supportFragmentManager?.apply {
            startSubmitQuestionFragment(
                supportFragmentManager = this,
                refreshToken = TokenManager.getTokenBundle()?.refreshToken ?: "",
                accessToken = TokenManager.getTokenBundle()?.accessToken ?: "",
                qnaSessionDetails = getQnaSessionDetails(),
                null
            )
        }
        reporter.reportAskQuestionButtonClick(qnaSessionDetails.id)
    }

    /**
     * Restarts polling for whichever tab was last selected.
     */
    fun onStart() {
        when (currentTab) {
            TabSelected.Asked -> fetchAskedQuestion()
            TabSelected.Answered -> fetchAnsweredQuestion()
        }
    }

    /**
     * Together with onStart, this limits polling to the time the screen is started.
     */
    fun onStop() {
        pollingStrategy.cancelJob()
    }

    fun reportQnaClosed() {
        reporter.reportQNAModuleClosedButtonClick(qnaId = qnaSessionDetails.id)
    }

    fun reportSubmitQuestionClosed() {
        reporter.reportSubmitQuestionModuleClosedButtonClick(qnaId = qnaSessionDetails.id)
    }

    /**
     * The timeout sets how long the shared flows stay active after the last subscriber leaves. The
     * hex strings are the colors used before setQnaColors is called.
     */
    companion object {
        const val SHARING_COROUTINE_STOP_TIMEOUT_MILLIS = 5_000L
        const val DEFAULT_MAIN_COLOR = "#6CC8B0"
        const val DEFAULT_BUTTON_TEXT_COLOR = "#ffffff"
        const val DEFAULT_COLOR_LIGHTEN_COLOR = "#6CC8B0"
    }
}
