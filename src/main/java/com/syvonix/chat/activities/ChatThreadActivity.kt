/*
 * Shows a message thread as Compose content with a SessionChatThreadViewModel.
 * startChatThreadActivity opens it from a given Activity with four string extras.
 */
package com.syvonix.chat.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.syvonix.chat.uicomponents.screens.ChatThreadScreen
import com.syvonix.chat.viewmodel.session.SessionChatThreadViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ChatThreadActivity : Hilt_ChatThreadActivity() {

    private val sessionChatThreadViewModel: SessionChatThreadViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ChatThreadScreen(sessionChatThreadViewModel, this)
        }
    }
}

fun startChatThreadActivity(
    activity: Activity,
    mainColor: String,
    channelId: String,
    messageId: String,
    contactEmailAddress: String
) {
    // Unlike the other launchers, this one passes a message id as stream_message_id alongside the
    // channel id, and it sets no chat_source.
    activity.startActivity(Intent(activity, ChatThreadActivity::class.java).apply {
        putExtra("chat_main_color_bundle", mainColor)
        putExtra("stream_channel_id", channelId)
        putExtra("stream_message_id", messageId)
        putExtra("contact_email_address", contactEmailAddress)
    })
}
