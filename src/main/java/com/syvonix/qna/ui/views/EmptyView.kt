/*
 * Renders an empty-state screen with a title and a subtitle line, all in the theme's error color.
 * The subtitle ends with an underlined "ask" link that calls the caller's askQuestionClick lambda
 * when tapped.
 */
package com.syvonix.qna.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syvonix.qna.R

@Composable
fun EmptyView(askQuestionClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 45.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            modifier = Modifier.padding(bottom = 10.dp),
            text = stringResource(id = R.string.tab_empty_state_title),
            color = MaterialTheme.colors.error,
            style = MaterialTheme.typography.subtitle1
        )
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // A trailing space is appended because the Row places this text and the link directly
            // side by side with no spacing between them.
            Text(
                text = stringResource(id = R.string.tab_empty_state_subtitle).plus(
                    " "
                ),
                color = MaterialTheme.colors.error,
                style = MaterialTheme.typography.body2
            )

            // IntrinsicSize.Max sizes this column to its widest child, the link text, so the
            // Divider (which fills the available width) spans only the text and reads as an
            // underline instead of running to the row's end.
            Column(
                modifier = Modifier
                    .width(IntrinsicSize.Max)
                    .clickable {
                        askQuestionClick()
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(id = R.string.ask_one),
                    color = MaterialTheme.colors.error,
                    style = MaterialTheme.typography.body2
                )
                // The 1.dp height and error-colored background make the line match the link text
                // above it.
                Divider(modifier = Modifier
                    .height(1.dp)
                    .background(MaterialTheme.colors.error))
            }
        }
    }
}
