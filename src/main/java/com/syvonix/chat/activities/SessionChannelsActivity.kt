/*
 * Hosts the session channel list as Compose content, handing the screen a SessionChannelsViewModel
 * and the activity. The view model comes from the factory Hilt_SessionChannelsActivity supplies,
 * so its injected dependencies resolve, and it survives configuration changes.
 */
package com.syvonix.chat.activities

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.syvonix.chat.uicomponents.screens.SessionChannelsScreen
import com.syvonix.chat.viewmodel.session.SessionChannelsViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SessionChannelsActivity : Hilt_SessionChannelsActivity() {

    private val sessionChannelsViewModel: SessionChannelsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            SessionChannelsScreen(sessionChannelsViewModel, this)
        }
    }
}
