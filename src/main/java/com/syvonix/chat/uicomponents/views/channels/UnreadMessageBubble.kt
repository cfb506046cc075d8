/*
 * Pill-shaped badge that shows an unread count, with previews for a two-digit and a one-digit
 * value.
 */
package com.syvonix.chat.uicomponents.views.channels

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.syvonix.chat.ui.theme.ChannelsTheme
import com.syvonix.common_resources.colors.redUnreadMessage

@Composable
fun UnreadMessageBubble(count: Int) {
    // The clip comes before the background, so the fill takes the pill shape
    // (RoundedCornerShape(50) means 50 percent corners). The 20dp minimum wraps the 6dp side
    // padding, so 6 stays 20dp wide while 11 can grow wider. The count is shown as given, with no
    // cap.
    Text(
        text = count.toString(),
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(redUnreadMessage)
            .defaultMinSize(minWidth = 20.dp)
            .padding(horizontal = 6.dp, vertical = 1.dp),
        color = MaterialTheme.colors.onPrimary,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.body2
    )
}

@Preview
@Composable
fun UnreadMessageBubblePreview() {
    ChannelsTheme {
        UnreadMessageBubble(11)
    }
}

@Preview
@Composable
fun UnreadMessageBubbleSmallPreview() {
    ChannelsTheme {
        UnreadMessageBubble(6)
    }
}
