/*
 * Flat top bar for channel lists with a back arrow, a one-line title and actions supplied by the
 * caller. By default the back arrow defers to the activity's back handling, and a flag switches
 * the title to a smaller style.
 */
package com.syvonix.chat.uicomponents.views.channels

import android.app.Activity
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.syvonix.chat.R
import com.syvonix.chat.ui.theme.ChannelsTheme
import com.syvonix.common_resources.colors.enabledSendingButton
import com.syvonix.common_resources.colors.grey800

/**
 * isSmallTitle picks typography h5 over h3. With a null activity and the default onBackClick, the
 * back arrow does nothing.
 */
@Composable
fun ChannelsToolBar(
    modifier: Modifier = Modifier,
    activity: Activity?,
    title: String,
    isSmallTitle: Boolean,
    mainColor: Color,
    action: @Composable RowScope.() -> Unit = {},
    onBackClick: () -> Unit = { activity?.onBackPressed() }
) {
    // Zero elevation and the theme background let the bar blend with the screen. The title and
    // icon set their own colors, so mainColor mainly affects the action content.
    TopAppBar(
        modifier = modifier,
        title = {
            Text(
                text = title,
                color = MaterialTheme.colors.primary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = if (isSmallTitle) MaterialTheme.typography.h5 else MaterialTheme.typography.h3
            )
        },
        navigationIcon = {
            IconButton(onClick = onBackClick) {
                // No content description is set, so this button has no spoken label.
                Icon(
                    painter = painterResource(id = R.drawable.ic_back),
                    contentDescription = null,
                    tint = grey800,
                )
            }
        },
        actions = action,
        backgroundColor = MaterialTheme.colors.background,
        contentColor = mainColor,
        elevation = 0.dp
    )
}

@Preview
@Composable
fun ChannelsToolBarPreview() {
    ChannelsTheme {
        // Previews with a null activity, which makes the back arrow inert, and with the small
        // title style.
        ChannelsToolBar(
            Modifier,
            null,
            stringResource(id = R.string.messages_title),
            true,
            enabledSendingButton,
        )
    }
}
