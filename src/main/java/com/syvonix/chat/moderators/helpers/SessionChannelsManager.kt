/*
 * Keeps an event's session channels followed. It joins them through the use case, registers and
 * queries them through the session channels moderator, and loads host labels once channels appear.
 * Channel states come straight from the moderator's flow. Titles come from the list last passed to
 * initSessionChannelsManager. All work runs in a main-dispatcher scope with a SupervisorJob, so a
 * failed child does not cancel its siblings.
 */
package com.syvonix.chat.moderators.helpers

import com.syvonix.chat.model.ui.ChannelUiState
import com.syvonix.chat.moderators.session.SessionChannelsModerator
import com.syvonix.chat.usecases.JoinSessionChannelsUiState
import com.syvonix.chat.usecases.JoinSessionChannelsUseCase
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class SessionChannelsManager @Inject constructor(
    private val ioDispatcher: CoroutineDispatcher,
    val sessionModeratorLabelsManager: SessionModeratorLabelsManager,
    private val joinSessionChannelsUseCase: JoinSessionChannelsUseCase,
    val sessionChannelsModerator: SessionChannelsModerator
) {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var registerChannelsJob: Job? = null
    private var sessionChannels: List<SessionChannel> = emptyList()

    private val _joinSessionChannelsState = MutableStateFlow<JoinSessionChannelsUiState>(JoinSessionChannelsUiState.Idle)
    val joinSessionChannelsState: StateFlow<JoinSessionChannelsUiState> = _joinSessionChannelsState

    val channelsState: Flow<ArrayList<ChannelUiState>>
        get() = sessionChannelsModerator.channelsState

    var currentSessionId: String? = null
        private set

    fun joinSessionChannels(eventId: String, sessionId: String?) {
        currentSessionId = sessionId
        // The state is reset to Idle before the join, so collectors do not keep seeing an earlier
        // result.
        _joinSessionChannelsState.value = JoinSessionChannelsUiState.Idle
        // The use case runs on the injected IO dispatcher, and its result is written to the state
        // flow from there.
        scope.launch(ioDispatcher) {
            _joinSessionChannelsState.value = joinSessionChannelsUseCase.joinSessionChannels(eventId)
        }
    }

    // Follows the given session channels: their host labels and their channel states
    fun initSessionChannelsManager(channels: List<SessionChannel>) {
        sessionChannels = channels
        val channelIds = channels.map { it.sessionChannelId }
        // Re-initializing cancels the previous registration, including a label query that is still
        // waiting.
        registerChannelsJob?.cancel()
        registerChannelsJob = scope.launch {
            // Hosts can be queried once the channels load, that is once the user is connected
            launch {
                // This suspends until the first non-empty channel list arrives. If channels never
                // load, labels are never queried.
                sessionChannelsModerator.channelsState.first { it.isNotEmpty() }
                sessionModeratorLabelsManager.querySessionModeratorsMembers(channelIds)
            }
            // This call collects the connection state and keeps running while it does. That is why
            // it comes last and the label wait runs in a sibling coroutine.
            sessionChannelsModerator.registerAndQueryChannels(listOfChannelIds = channelIds)
        }
    }

    fun getUserLabel(channelId: String, userId: String): String? =
        sessionModeratorLabelsManager.getUserLabel(channelId, userId)

    /**
     * An unknown id gives an empty string.
     */
    fun getChannelName(channelId: String): String =
        sessionChannels.firstOrNull { it.sessionChannelId == channelId }?.title ?: ""
}
