/*
 * Backs an attendee list screen by exposing the full-list and search moderators' flows as
 * StateFlows and forwarding fetch, search, pagination and retry calls to the matching moderator in
 * viewModelScope. Construction first launches a DataStore collector for the welcome-bubble flag
 * and then starts the first attendee fetch. The welcome flag reads as shown until
 * approvedWelcomeBubble stores false, and the collector then pushes that to the UI. Opening a chat
 * passes the attendee's profile, plus the saved-state color and contact email, to the chat
 * activity.
 */
package com.syvonix.chat.viewmodel

import androidx.activity.ComponentActivity
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvonix.chat.activities.ChatSource
import com.syvonix.chat.activities.startChatActivity
import com.syvonix.chat.datastore.DataStoreManager
import com.syvonix.chat.model.ui.AttendeeUiState
import com.syvonix.chat.moderators.AttendeeSearchModerator
import com.syvonix.chat.moderators.AttendeesModerator
import com.syvonix.chat.stream.StreamChat
import com.syvonix.chat.stream.StreamConnectionState
import com.syvonix.chat.util.getColorFromString
import com.syvonix.common_resources.colors.grey700
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class AttendeesViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val dataStoreManager: DataStoreManager,
    private val streamChat: StreamChat,
    private val attendeesModerator: AttendeesModerator,
    private val attendeesSearchModerator: AttendeeSearchModerator,
) : ViewModel() {

    companion object {
        const val PAGE_SIZE = 25
        const val ITEMS_BEFORE_LOADING_MORE = 5
    }

    /**
     * Falls back to a fixed hex string when the saved state has no color; getMainColor converts
     * it, passing grey700 as the fallback argument.
     */
    private val mainColor: String = savedStateHandle.get<String>("chat_main_color_bundle") ?: "#70C8B0"
    /**
     * The preference name comes from streamChat, so the flag is stored under whatever key that
     * object supplies.
     */
    private val welcomeMessageKey = booleanPreferencesKey(streamChat.showWelcomeMessagePreferencesKey)
    /**
     * Empty when the saved state has no address; it is forwarded unchanged to the chat activity.
     */
    private val contactEmailAddress = savedStateHandle.get<String>("contact_email_address") ?: ""


    /**
     * The upstream runs while a collector exists and for 5 seconds after the last one leaves, so a
     * short gap such as a configuration change keeps it alive; before the first emission,
     * subscribers see an empty list.
     */
    val attendeesState = attendeesModerator.attendeesState.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = arrayListOf()
    )

    val loadingStatus = attendeesModerator.attendeesLoadingState.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = AttendeesLoadingState.Idle
    )

    val searchAttendeesState = attendeesSearchModerator.attendeesState.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = arrayListOf()
    )

    val searchLoadingStatus = attendeesSearchModerator.attendeesLoadingState.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = AttendeesLoadingState.Idle
    )

    val searchStatus = attendeesSearchModerator.searchState.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = false
    )

    private val _showWelcomeMessageState = MutableStateFlow(false)
    /**
     * The private flow holds the value; this wrapper only exposes it read-only under the same
     * sharing policy.
     */
    val showWelcomeMessageState: StateFlow<Boolean> = _showWelcomeMessageState.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = false
    )

    init {
        registerWelcomeMessageDismissed()
        fetchAttendees()
    }

    /**
     * Does nothing unless the connection is currently Connected, and nothing here retries later.
     */
    fun checkChannelExistence() {
        if (streamChat.connectionState.value == StreamConnectionState.Connected)
            streamChat.checkChannelExistence()
    }

    fun openChatScreen(attendee: AttendeeUiState, activity: ComponentActivity) {
        activity.startChatActivity(
            mainColor = mainColor,
            userId = attendee.userProfileId,
            name = attendee.fullName,
            photoUrl = attendee.photoUrl,
            titleAndCompany = attendee.titleAndCompany,
            source = ChatSource.Other,
            contactEmailAddress = contactEmailAddress
        )
    }

    /**
     * Runs in a standalone IO scope rather than viewModelScope, so the write is not cancelled when
     * the view model is cleared; when dataStore is null, nothing is written.
     */
    fun approvedWelcomeBubble() {
        CoroutineScope(Dispatchers.IO).launch {
            dataStoreManager.dataStore?.edit {
                it[welcomeMessageKey] = false
            }
        }
    }

    /**
     * Chooses the retry from the current searchStatus snapshot: true reruns the search with the
     * given query, and false refetches the full list.
     */
    fun tryAgainError(searchQuery: String) {
        viewModelScope.launch {
            when (searchStatus.value) {
                true -> attendeesSearchModerator.searchAttendees(searchQuery)
                false -> attendeesModerator.fetchAttendees()
            }
        }
    }

    fun searchAttendees(query: String) {
        viewModelScope.launch {
            attendeesSearchModerator.searchAttendees(query)
        }
    }

    fun paginate() {
        viewModelScope.launch {
            attendeesModerator.paginateAttendees()
        }
    }

    /**
     * The query is passed again so the moderator pages through the same search.
     */
    fun paginateSearch(query: String) {
        viewModelScope.launch {
            attendeesSearchModerator.paginateSearchedAttendees(query)
        }
    }

    fun getMainColor() = mainColor.getColorFromString(grey700)
    fun getUserName() = streamChat.userName ?: ""

    private fun registerWelcomeMessageDismissed() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // A missing key maps to true, so the bubble shows until dismissed; when dataStore
                // is null, the chain ends and the flag stays false.
                dataStoreManager.dataStore?.data
                    ?.map { preferences ->
                        preferences[welcomeMessageKey] ?: true
                    }
                    ?.collectLatest {
                        // The previous value is ignored, so this simply sets each stored value as
                        // it arrives.
                        _showWelcomeMessageState.update { _ ->
                            it
                        }
                    }
            }
        }
    }

    private fun fetchAttendees() {
        viewModelScope.launch {
            attendeesModerator.fetchAttendees()
        }
    }
}
