/*
 * Shows one chat channel as Compose content with a ChatViewModel. startChatActivity launches it
 * from any Activity with its settings packed as intent extras. The keys stream_channel_id,
 * chat_main_color_bundle and contact_email_address are also used by the thread and session-chat
 * launchers in this package.
 */
package com.syvonix.chat.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.syvonix.chat.uicomponents.screens.ChatChannelScreen
import com.syvonix.chat.viewmodel.ChatViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ChatActivity : Hilt_ChatActivity() {

    private val chatViewModel: ChatViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ChatChannelScreen(chatViewModel, this)
        }
    }
}

fun Activity.startChatActivity(
    mainColor: String,
    userId: Long? = null,
    providerUserId: String? = null,
    eventId: String? = null,
    channelId: String? = null,
    name: String,
    photoUrl: String,
    titleAndCompany: String,
    source: ChatSource,
    contactEmailAddress: String
) {
    startActivity(Intent(this, ChatActivity::class.java).apply {
        putExtra("chat_main_color_bundle", mainColor)
        // userId is added only when given, so the key is absent rather than null; the other
        // nullable ids are always put, possibly as null.
        userId?.let { putExtra("chat_user_id", it) }
        putExtra("chat_provider_user_id", providerUserId)
        putExtra("chat_event_id", eventId)
        putExtra("stream_channel_id", channelId)
        putExtra("chat_user_name", name)
        putExtra("chat_user_photo_url", photoUrl)
        putExtra("chat_user_title_and_company", titleAndCompany)
        // Stored as the constant's name; for example ChatSource.Channels becomes "Channels".
        putExtra("chat_source", source.name)
        putExtra("contact_email_address", contactEmailAddress)
    })
}
