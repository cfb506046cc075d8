/*
 * Round floating button with a down arrow that calls back when tapped.
 */
package com.syvonix.chat.uicomponents.views.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp
import com.syvonix.common_resources.colors.enabledSendingButton

// Shown over the list when new messages arrived below the visible ones
@Composable
fun ChatNewMessagesBubble(onClick: () -> Unit) {
    // The shadow comes first so it draws outside the circle clip. Clickable comes before the 8dp
    // padding, so the padding is part of the tap area.
    Icon(
        imageVector = Icons.Filled.KeyboardArrowDown,
        contentDescription = null,
        modifier = Modifier
            .shadow(4.dp, CircleShape)
            .clip(CircleShape)
            .background(enabledSendingButton)
            .clickable { onClick() }
            .padding(8.dp),
        tint = MaterialTheme.colors.onPrimary
    )
}
