/*
 * Shows a full-screen error state: an icon, an error message, and a tappable "try again" label
 * underlined in the error color, which calls onClick when tapped.
 */
package com.syvonix.qna.ui.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syvonix.qna.R

@Composable
fun ErrorView(onClick: () -> Unit) {
    // Fills the screen and centres each child horizontally, stacking them from the top below a
    // 45dp gap.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 45.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // A null contentDescription means accessibility services skip the icon, so the message
        // text alone announces the error.
        Image(
            painterResource(R.drawable.ic_attention),
            contentDescription = null,
            modifier = Modifier
                .padding(bottom = 22.dp)
        )

        Text(
            text = stringResource(R.string.error_page_text),
            modifier = Modifier.padding(bottom = 10.dp),
            color = MaterialTheme.colors.error,
            style = MaterialTheme.typography.subtitle1
        )

        // IntrinsicSize.Max limits this column to its widest child, the retry text, so the divider
        // matches the text's width instead of the screen's. Taps anywhere on the text or its
        // underline call onClick.
        Column(
            modifier = Modifier
                .width(IntrinsicSize.Max)
                .clickable { onClick() },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,

        ) {
            Text(
                text = stringResource(R.string.try_again_text),
                color = MaterialTheme.colors.error,
                style = MaterialTheme.typography.subtitle2
            )
            // The 1dp error-colored background makes the divider read as an underline of the retry
            // text.
            Divider(
                modifier = Modifier
                    .height(1.dp)
                    .background(MaterialTheme.colors.error)
            )
        }
    }
}
