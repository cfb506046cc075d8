/*
 * Hosts the channels list as Compose content, handing the screen a ChannelsViewModel and the
 * activity itself. The view model is created through the factory Hilt_ChannelsActivity supplies
 * and survives configuration changes.
 */
package com.syvonix.chat.activities

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.syvonix.chat.uicomponents.screens.ChannelsScreen
import com.syvonix.chat.viewmodel.ChannelsViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ChannelsActivity : Hilt_ChannelsActivity() {

    private val channelsViewModel: ChannelsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ChannelsScreen(channelsViewModel, this)
        }
    }
}
