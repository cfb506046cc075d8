package com.syvonix.chat.uicomponents.screens

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.syvonix.chat.model.ui.ChannelUiState
import com.syvonix.chat.moderators.ChannelLoadingState
import com.syvonix.chat.uicomponents.views.channels.SessionChannelView
import com.syvonix.chat.uicomponents.views.channels.emptySessionChannelView
import com.syvonix.chat.uicomponents.views.userreaction.ErrorView
import com.syvonix.chat.viewmodel.session.SessionChannelsViewModel

internal class SessionChannelsScreenSessionChannelsScreenClosure2x1x2x1x1x1(
    private val channelsLoadingState: State<ChannelLoadingState>,
    private val viewModel: SessionChannelsViewModel,
    private val channels: State<ArrayList<ChannelUiState>>,
    private val column: ColumnScope,
    // Change flags of the enclosing composable
    private val dirty: Int,
    private val activity: ComponentActivity
) : (LazyListScope) -> Unit {

    override fun invoke(lazyColumn: LazyListScope) {
        channelsLoadingState.value.let { channelsLoadingState ->
            when (channelsLoadingState) {
                is ChannelLoadingState.Error -> {
                    lazyColumn.item {
                        ErrorView(
                            SessionChannelsScreenSessionChannelsScreenClosure2x1x2x1x1x1x1x1(
                                viewModel,
                                channelsLoadingState
                            )
                        )
                    }
                }
                ChannelLoadingState.Loading -> {
                    lazyColumn.item { LoadingPlaceholder2(Modifier) }
                }
                else -> {
                    lazyColumn.itemsIndexed(
                        items = channels.value,
                        key = SessionChannelsScreenSessionChannelsScreenClosure2x1x2x1x1x1x2
                    ) { _, sessionChannel ->

                        if (sessionChannel.emptyChannel) {
                            emptySessionChannelView(
                                column,
                                sessionChannel,
                                SessionChannelsScreenSessionChannelsScreenClosure2x1x2x1x1x1x3x1(viewModel, activity)
                            )
                        } else {
                            SessionChannelView(
                                sessionChannel,
                                SessionChannelsScreenSessionChannelsScreenClosure2x1x2x1x1x1x3x2(
                                    viewModel,
                                    activity,
                                    sessionChannel
                                ),
                                viewModel.getMainColor(),
                                viewModel.getUserLabel(
                                    sessionChannel.id, sessionChannel.lastMemberProviderId
                                ),
                                SessionChannelsScreenSessionChannelsScreenClosure2x1x2x1x1x1x3x3(viewModel, activity)
                            )
                        }
                    }
                }
            }
        }
    }
}
