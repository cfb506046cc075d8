package com.syvonix.client.chat

import com.syvonix.chat.model.ui.ChannelUiState
import com.syvonix.chat.model.ui.ChannelUiStateRN
import kotlinx.coroutines.flow.FlowCollector

internal class ChatManagerNativeModuleClosure2x1(
    private val module: ChatManagerNativeModule
) : FlowCollector<ArrayList<ChannelUiState>> {

    override suspend fun emit(value: ArrayList<ChannelUiState>) {
        if (value.size == 0) return
        val channelsUiStateRNList: List<ChannelUiStateRN> =
            module.channelUiStateRNMapper.channelUiStateListMapToChannelsUiStateRNList(
                value, module.sessionChannelsManager.sessionModeratorLabelsManager
            )

        if (module.firstChannelsUpdateOccurred.get()) {
            if (channelsUiStateRNList.isNotEmpty()) module.sendSessionChatUpdateEvent(
                channelsUiStateRNList[0]
            )
        } else {
            module.firstChannelsUpdateOccurred.set(true)
            for (channelUiStateRN in channelsUiStateRNList)
                module.sendSessionChatUpdateEvent(
                    channelUiStateRN
                )
        }

    }
}
