/*
 * Bridges chat features to React Native: JS calls the @ReactMethod functions to save tokens and
 * connect the chat user, ask whether channels exist, join session channels and open native chat
 * screens, and the module answers by emitting device events. The three services it uses come from
 * Hilt entry points when the module is built. Two collectors started in init run for the module's
 * whole life: one turns the join state into SESSION_CHANNELS_INIT events and, on success, starts
 * following the joined channels; the other turns channel lists into SESSION_CHAT_UPDATE events.
 * All coroutines share one main-thread supervisor scope, which invalidate cancels.
 */
package com.syvonix.client.chat

import android.content.Intent
import com.syvonix.chat.activities.ChannelsActivity
import com.syvonix.chat.activities.SessionChannelsActivity
import com.syvonix.chat.model.mappers.ChannelUiStateRNMapper
import com.syvonix.chat.model.ui.ChannelUiStateRN
import com.syvonix.chat.moderators.helpers.SessionChannel
import com.syvonix.chat.moderators.helpers.SessionChannelsManager
import com.syvonix.chat.stream.StreamChat
import com.syvonix.chat.stream.StreamConnectionState
import com.syvonix.chat.stream.UserChannelsState
import com.syvonix.chat.usecases.JoinSessionChannelsUiState
import com.syvonix.chat.usecases.NotificationChatEventsUseCase
import com.syvonix.client.NativeModulesHelper
import com.syvonix.restmanager.token.TokenManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import dagger.hilt.android.EntryPointAccessors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class ChatManagerNativeModule(context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {

    /**
     * Hilt cannot construct a React module, so each entry point interface exposes one singleton
     * that the fields below fetch from the application graph.
     */
    interface ChatModuleEntryPoint {
        fun chatManager(): StreamChat
    }

    interface NotificationChatEventsUseCaseEntryPoint {
        fun notificationChatEventsUseCase(): NotificationChatEventsUseCase
    }

    interface SessionChannelsManagerEntryPoint {
        fun sessionChannelsManager(): SessionChannelsManager
    }

    /**
     * SupervisorJob keeps a failure in one collector from cancelling the others, and
     * Dispatchers.Main runs every collector and event emission on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Kept so that a repeated initChatManager cancels the earlier collector instead of adding a
     * second one that would emit each CHAT_INIT twice.
     */
    private var connectionStateJob: Job? = null
    /**
     * Kept for the same reason: each Connected state restarts the unread listener, and the old
     * collector is cancelled first.
     */
    private var unreadConversationsJob: Job? = null

    private val streamChat: StreamChat =
        EntryPointAccessors.fromApplication(
            reactApplicationContext,
            ChatModuleEntryPoint::class.java
        ).chatManager()

    private val notificationChatEventsUseCase: NotificationChatEventsUseCase =
        EntryPointAccessors.fromApplication(
            reactApplicationContext,
            NotificationChatEventsUseCaseEntryPoint::class.java
        ).notificationChatEventsUseCase()

    private val sessionChannelsManager: SessionChannelsManager =
        EntryPointAccessors.fromApplication(
            reactApplicationContext,
            SessionChannelsManagerEntryPoint::class.java
        ).sessionChannelsManager()

    private val channelUiStateRNMapper = ChannelUiStateRNMapper()
    /**
     * Separates the first non-empty channel list, whose channels are all sent, from later lists,
     * of which only the first element is sent.
     */
    private val firstChannelsUpdateOccurred = AtomicBoolean(false)

    companion object {
        // Event names and payload keys shared with JS; listeners there must use the same strings.
        const val SESSION_CHANNELS_INIT = "SESSION_CHANNELS_INIT"
        const val SESSION_CHAT_UPDATE = "SESSION_CHAT_UPDATE"
        const val UNREAD_CONVERSATIONS_UPDATE = "UNREAD_CONVERSATIONS_UPDATE"
        const val SESSION_CHANNELS_INIT_KEY = "sessionChannelsInit"
        const val UNREAD_CONVERSATIONS_KEY = "unreadConversations"
    }

    init {
        scope.launch {
            // Success emits true and then starts following the joined channels, Error emits false,
            // and Idle emits nothing.
            sessionChannelsManager.joinSessionChannelsState.collect { value ->
                when (value) {
                    is JoinSessionChannelsUiState.Success -> {
                        sendSessionChannelsInitEvent(true)
                        initSessionChannelsManager()
                    }
                    is JoinSessionChannelsUiState.Error -> {
                        sendSessionChannelsInitEvent(false)
                    }
                    is JoinSessionChannelsUiState.Idle -> {
                    }
                }
            }
        }
        scope.launch {
            sessionChannelsManager.channelsState.collect { value ->
                if (value.size == 0) return@collect
                val channelsUiStateRNList: List<ChannelUiStateRN> =
                    channelUiStateRNMapper.channelUiStateListMapToChannelsUiStateRNList(
                        value, sessionChannelsManager.sessionModeratorLabelsManager
                    )

                // Example: a first list [A, B, C] sends three events, one per channel; a later
                // list [B, A] sends only B. The emptiness check guards index 0 in case the mapper
                // returns fewer items than it was given.
                if (firstChannelsUpdateOccurred.get()) {
                    if (channelsUiStateRNList.isNotEmpty()) sendSessionChatUpdateEvent(
                        channelsUiStateRNList[0]
                    )
                } else {
                    firstChannelsUpdateOccurred.set(true)
                    for (channelUiStateRN in channelsUiStateRNList)
                        sendSessionChatUpdateEvent(
                            channelUiStateRN
                        )
                }

            }
        }
    }

    @ReactMethod
    fun initChatManager(tokensReadableMap: ReadableMap, eventId: Int, userProfileId: Int) {
        // A missing token key becomes an empty string rather than failing the call.
        val accessToken = tokensReadableMap.getString("access_token") ?: ""
        val refreshToken = tokensReadableMap.getString("refresh_token") ?: ""
        TokenManager.saveTokens(refreshToken, accessToken)
        // The event ID is passed as a string and the profile ID as a long, the types connectUser
        // takes.
        streamChat.connectUser(eventId.toString(), userProfileId.toLong())
        connectionStateJob?.cancel()
        connectionStateJob = scope.launch {
            streamChat.connectionState.collect { value ->
                when (value) {
                    // Each Connected emission sends CHAT_INIT true and restarts the unread
                    // listener, which first sends the current count.
                    StreamConnectionState.Connected -> {
                        val chatInitEvent = Arguments.createMap()
                        chatInitEvent.putBoolean("chatInit", true)
                        sendEvent(reactApplicationContext, "CHAT_INIT", chatInitEvent)
                        listenToUnreadConversationsEvents()
                    }
                    StreamConnectionState.Error -> {
                        val chatInitEvent = Arguments.createMap()
                        chatInitEvent.putBoolean("chatInit", false)
                        sendEvent(reactApplicationContext, "CHAT_INIT", chatInitEvent)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    @ReactMethod
    fun hasChannels() {
        // The answer comes back as a HAS_CHANNELS event, not a return value; the callback is
        // replaced on each call and is set before the check so a result reported during the check
        // already finds it.
        streamChat.userChannelsState = object : UserChannelsState {
            override fun checkHasChannels(hasChannels: Boolean) {
                val params = Arguments.createMap()
                params.putBoolean("hasChannels", hasChannels)
                sendEvent(reactApplicationContext, "HAS_CHANNELS", params)
            }
        }
        streamChat.checkChannelExistence()
    }

    @ReactMethod
    fun joinSessionChannels(eventId: Int, sessionId: Int) {
        // The outcome is not returned here: it arrives through the joinSessionChannelsState
        // collector started in init.
        sessionChannelsManager.joinSessionChannels(eventId.toString(), sessionId.toString())
    }

    @ReactMethod
    fun showChannelsScreen(mainColor: String?, contactEmailAddress: String?) {
        // With no current activity the call does nothing and JS gets no error.
        reactApplicationContext.currentActivity?.let { currentActivity ->
            currentActivity.startActivity(Intent(currentActivity, ChannelsActivity::class.java).apply {
                putExtra("chat_main_color_bundle", mainColor)
                putExtra("contact_email_address", contactEmailAddress)
            })
        }
    }

    @ReactMethod
    fun showSessionChannelsScreen(mainColor: String?) {
        reactApplicationContext.currentActivity?.let { currentActivity ->
            currentActivity.startActivity(Intent(currentActivity, SessionChannelsActivity::class.java).apply {
                putExtra("chat_main_color_bundle", mainColor)
            })
        }
    }

    /**
     * The name JS uses to look up this module.
     */
    override fun getName() = "ChatManagerNativeModule"

    override fun invalidate() {
        // Cancels the init collectors along with the connection and unread jobs; coroutines
        // launched on a cancelled scope never run, so the module cannot restart them.
        scope.cancel()
    }

    private fun sendEvent(
        reactContext: ReactContext, eventName: String, params: WritableMap
    ) {
        // Emits through the device event emitter, the channel JS subscribes to by event name.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(
            eventName, params
        )
    }

    // The number of conversations with unread messages: at once, then on every change
    private fun listenToUnreadConversationsEvents() {
        // A null count falls back to 0, so JS always gets a number before any change arrives.
        sendUnreadConversationsEvent(streamChat.unreadChannelsCount ?: 0)
        unreadConversationsJob?.cancel()
        unreadConversationsJob = scope.launch {
            // Null emissions are skipped; each non-null one sends its unread count.
            notificationChatEventsUseCase.unreadChannelsCountEvent.filterNotNull().collect {
                sendUnreadConversationsEvent(it.unreadCount)
            }
        }
    }

    private fun sendUnreadConversationsEvent(unreadCount: Int) {
        val params = Arguments.createMap().apply {
            putInt(UNREAD_CONVERSATIONS_KEY, unreadCount)
        }
        sendEvent(reactApplicationContext, UNREAD_CONVERSATIONS_UPDATE, params)
    }

    private fun sendSessionChannelsInitEvent(success: Boolean) {
        val params = Arguments.createMap().apply {
            putBoolean(SESSION_CHANNELS_INIT_KEY, success)
        }
        sendEvent(reactApplicationContext, SESSION_CHANNELS_INIT, params)
    }

    // Follows the session channels the user has just joined
    private fun initSessionChannelsManager() {
        // Reads the current state rather than the collected value; if it is no longer Success,
        // nothing is started.
        val channels = (sessionChannelsManager.joinSessionChannelsState.value as? JoinSessionChannelsUiState.Success)
            ?.channels ?: return
        sessionChannelsManager.initSessionChannelsManager(channels.map {
            // A null channel name or ID becomes an empty string.
            SessionChannel(title = it.name ?: "", sessionChannelId = it.id ?: "")
        })
    }

    private fun sendSessionChatUpdateEvent(channel: ChannelUiStateRN) {
        // A channel that cannot be converted to a map (null result) is dropped without an event.
        NativeModulesHelper.convertToWritableMap(channel)?.let {
            sendEvent(reactApplicationContext, SESSION_CHAT_UPDATE, it)
        }
    }
}
