/*
 * Lays out the back arrow, an optional badge and the attendee card in one vertically centered row
 * inside a flat top bar.
 */
package com.syvonix.chat.uicomponents.views.chat

import android.app.Activity
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.syvonix.chat.R
import com.syvonix.chat.uicomponents.views.channels.UnreadMessageBubble
import com.syvonix.common_resources.colors.grey800

// The peer of a 1:1 chat, with the count of unread conversations next to the back arrow
@Composable
fun ChatToolBar(
    activity: Activity,
    userDisplayName: String,
    userImage: String,
    userTitleAndCompany: String,
    unreadCount: Int?,
    typing: Boolean
) {
    TopAppBar(
        backgroundColor = MaterialTheme.colors.background,
        elevation = 0.dp
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // activity is non-null here, so back always reaches the activity.
            IconButton(onClick = { activity.onBackPressed() }) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_back),
                    contentDescription = null,
                    tint = grey800,
                )
            }
            // Null or zero hides the badge; a count of 3 shows a badge reading 3.
            if (unreadCount != null && unreadCount > 0) {
                UnreadMessageBubble(unreadCount)
            }
            // Taps on the attendee details do nothing in this bar.
            AttendeeChatView(
                name = userDisplayName,
                photo = userImage,
                title = userTitleAndCompany,
                isTyping = typing,
                onAttendeeDetailsClicked = {}
            )
        }
    }
}
