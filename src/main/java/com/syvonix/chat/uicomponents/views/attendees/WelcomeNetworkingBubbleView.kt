/*
 * Renders a rounded card that greets the given name with a title, a subtitle and a pill-shaped
 * "got it" button filled with mainColor. Tapping the button calls onOkClicked. The composable
 * keeps no state, so whether the card stays on screen is up to the caller. A preview shows it
 * inside ChannelsTheme with sample values.
 */
package com.syvonix.chat.uicomponents.views.attendees

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.syvonix.chat.R
import com.syvonix.chat.ui.theme.ChannelsTheme
import com.syvonix.chat.ui.theme.mainPadding

@Composable
fun WelcomeNetworkingBubbleView(
    mainColor: Color,
    name: String,
    onOkClicked: () -> Unit
) {
    // Padding comes before clip, so the horizontal margin stays outside the card. Clip comes
    // before background, so the surface colour follows the rounded corners. RoundedCornerShape(7)
    // rounds each corner by 7 percent of the shorter side.
    Box(
        modifier = Modifier
            .padding(horizontal = mainPadding)
            .clip(RoundedCornerShape(7))
            .background(MaterialTheme.colors.surface),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .padding(start = 29.dp, end = 29.dp, top = 24.dp, bottom = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // The name is passed as the format argument of the title string resource.
            Text(
                text = stringResource(id = R.string.welcome_networking_title, name),
                modifier = Modifier.padding(bottom = 16.dp),
                color = MaterialTheme.colors.error,
                style = MaterialTheme.typography.h4,
                textAlign = TextAlign.Center
            )
            Text(
                text = stringResource(id = R.string.welcome_networking_subtitle),
                modifier = Modifier.padding(bottom = 16.dp),
                color = MaterialTheme.colors.onError,
                style = MaterialTheme.typography.body2,
                textAlign = TextAlign.Center
            )
            // RoundedCornerShape(50) rounds by half the shorter side, which gives the button its
            // pill shape. The padding sits inside the clipped background, so mainColor also fills
            // the 16 dp by 10 dp margin around the label.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(50))
                    .background(mainColor)
                    .padding(horizontal = 16.dp, vertical = 10.dp)
                    .clickable { onOkClicked() },
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = stringResource(id = R.string.got_it_button_text),
                    color = MaterialTheme.colors.onPrimary,
                    style = MaterialTheme.typography.h5,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

@Preview
@Composable
fun WelcomeNetworkingBubbleViewPreview() {
    ChannelsTheme {
        // The trailing lambda is empty, so tapping the button in the preview does nothing.
        WelcomeNetworkingBubbleView(mainColor = Color.Red, name = "Sample User") {

        }
    }
}
