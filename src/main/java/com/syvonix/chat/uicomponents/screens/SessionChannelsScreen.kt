/*
 * Shows a scrollable list of session channels backed by a view model, and forwards the host's
 * lifecycle events to that view model. The screen observes two values from the view model: the
 * channel list and a loading state. The loading state picks what the list shows: an error row with
 * retry, a loading skeleton, or one row per channel. Taps on rows go back to the view model with
 * the activity, which then opens a chat or thread screen.
 */
package com.syvonix.chat.uicomponents.screens

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.syvonix.chat.moderators.ChannelLoadingState
import com.syvonix.chat.ui.theme.SessionChatTheme
import com.syvonix.chat.uicomponents.views.channels.ChannelsToolBar
import com.syvonix.chat.uicomponents.views.channels.SessionChannelView
import com.syvonix.chat.uicomponents.views.channels.emptySessionChannelView
import com.syvonix.chat.uicomponents.views.userreaction.ErrorView
import com.syvonix.chat.viewmodel.session.SessionChannelsViewModel

@Composable
fun SessionChannelsScreen(
    sessionChannelsViewModel: SessionChannelsViewModel,
    activity: ComponentActivity
) {

    // Both values are read through collectAsState, so each new emission recomposes the screen.
    // Reading their .value inside the LazyColumn builder rebuilds the list items when either value
    // changes.
    val channels = sessionChannelsViewModel.channelsState.collectAsState()
    val loadingState = sessionChannelsViewModel.channelsLoadingStatus.collectAsState()

    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val latestLifecycleEvent = remember { mutableStateOf(Lifecycle.Event.ON_ANY) }
    // The effect is keyed on lifecycle, so if the owner's lifecycle changes, the old observer is
    // removed before a new one is added. Without onDispose, the observer would keep calling the
    // view model after the screen leaves composition.
    DisposableEffect(lifecycle) {
        val observer = LifecycleEventObserver {_, event ->
            latestLifecycleEvent.value = event
            // addObserver replays events up to the current state. If the screen is already
            // resumed, the view model gets ON_CREATE, ON_START and ON_RESUME at once, followed by
            // each later event.
            sessionChannelsViewModel.onLifeCycleEvent(event)
        }
        lifecycle.addObserver(observer)
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }

    SessionChatTheme {
        Column(
            modifier = Modifier
                .background(color = MaterialTheme.colors.background)
        ) {

            // The toolbar gets the activity and the view model's main color. Its action lambda
            // does nothing.
            ChannelsToolBar(
                modifier = Modifier,
                activity = activity,
                title = "Session Channels",
                isSmallTitle = false,
                mainColor = sessionChannelsViewModel.getMainColor(),
                action = {}
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = MaterialTheme.colors.background),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The list state is remembered outside the LazyColumn, so the scroll position
                // survives when the list body is rebuilt after a loading-state change.
                val listState = rememberLazyListState()
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                            LazyColumn(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(color = MaterialTheme.colors.background),
                                state = listState,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // The branches are checked in order: Error, then Loading. Any
                                // other state renders the channel rows, and an empty channel list
                                // simply produces no rows.
                                loadingState.value.let { channelsLoadingState ->
                                    when (channelsLoadingState) {
                                        is ChannelLoadingState.Error -> {
                                            item {
                                                ErrorView {
                                                    // Retry hands the error held by the current Error
                                                    // state back to the view model.
                                                    sessionChannelsViewModel.tryAgainError(channelsLoadingState.error)
                                                }
                                            }
                                        }
                                        ChannelLoadingState.Loading -> {
                                            // Loading shows exactly one skeleton item in place of
                                            // the rows.
                                            item(content = SessionChannelsScreenItems.loadingSkeletonItem)
                                        }
                                        else -> {
                                            // Keying by channel id keeps row identity and scroll
                                            // position stable when channels are reordered. Two
                                            // channels with the same id make LazyColumn throw.
                                            itemsIndexed(
                                                items = channels.value,
                                                key = { _, channel -> channel.id }
                                            ) { _, sessionChannel ->

                                                if (sessionChannel.emptyChannel) {
                                                    // The item lambda's receiver is a LazyItemScope, so
                                                    // this call names the enclosing Column's scope
                                                    // explicitly as its receiver. Its click callback
                                                    // supplies the channel to open.
                                                    this@Column.emptySessionChannelView(
                                                        sessionChannel
                                                    ) { channel -> sessionChannelsViewModel.startChatScreen(channel, activity) }
                                                } else {
                                                    // The main color and the user label are fetched
                                                    // again on every recomposition of the row. The label
                                                    // is looked up from the channel id and the id of the
                                                    // channel's last member provider. The trailing
                                                    // lambda receives a channel id and a message id and
                                                    // opens that thread.
                                                    SessionChannelView(
                                                        sessionChannel,
                                                        { sessionChannelsViewModel.startChatScreen(sessionChannel, activity) },
                                                        sessionChannelsViewModel.getMainColor(),
                                                        sessionChannelsViewModel.getUserLabel(
                                                            sessionChannel.id, sessionChannel.lastMemberProviderId
                                                        )
                                                    ) { channelId, messageId ->
                                                        sessionChannelsViewModel.startChatThreadScreen(activity, channelId, messageId)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                    }
                }
            }
        }
    }
}
