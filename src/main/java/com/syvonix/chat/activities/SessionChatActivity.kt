/*
 * Shows a session chat as Compose content with a SessionChatViewModel. startSessionChatActivity
 * launches it from a given Activity with four string extras.
 */
package com.syvonix.chat.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.syvonix.chat.uicomponents.screens.SessionChatScreen
import com.syvonix.chat.viewmodel.session.SessionChatViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SessionChatActivity : Hilt_SessionChatActivity() {

    private val sessionChatViewModel: SessionChatViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            SessionChatScreen(sessionChatViewModel, this)
        }
    }
}

fun startSessionChatActivity(
    activity: Activity,
    mainColor: String,
    channelId: String,
    contactEmailAddress: String,
    source: ChatSource
) {
    // Carries only channel-level extras and no user name, photo or id, unlike startChatActivity.
    // The keys match those that launcher uses, so each one means the same thing in both intents.
    activity.startActivity(Intent(activity, SessionChatActivity::class.java).apply {
        putExtra("chat_main_color_bundle", mainColor)
        putExtra("stream_channel_id", channelId)
        putExtra("contact_email_address", contactEmailAddress)
        // Stored as the constant's name; for example ChatSource.Other becomes "Other".
        putExtra("chat_source", source.name)
    })
}
