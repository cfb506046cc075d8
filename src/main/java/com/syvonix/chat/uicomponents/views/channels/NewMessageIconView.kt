/*
 * Draws a new-message icon inside a circle filled with the color the caller passes in, and gives a
 * preview of it in the channels theme.
 */
package com.syvonix.chat.uicomponents.views.channels

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.syvonix.chat.R
import com.syvonix.chat.ui.theme.ChannelsTheme
import com.syvonix.common_resources.colors.enabledSendingButton

@Preview
@Composable
fun NewMessageViewPreview() {
    ChannelsTheme {
        NewMessageView(mainColor = enabledSendingButton)
    }
}

@Composable
fun NewMessageView(mainColor: Color) {
    // Clip comes before background, so the fill is painted as a circle; in the other order a
    // square fill would show.
    val modifier = Modifier.clip(CircleShape).background(mainColor)
    Image(
        painter = painterResource(id = R.drawable.ic_new_message),
        contentDescription = "",
        modifier = modifier.padding(start = 10.dp, top = 9.dp, end = 9.dp, bottom = 10.dp),
    )
}
