/*
 * Material top app bar with a clickable image at the start and a title, colour and elevation
 * supplied by the caller. The elevation integer is converted to dp, and the icon's content
 * description is always the close-button string, whatever icon is passed.
 */
package com.syvonix.qna.components

import androidx.compose.foundation.Image
import androidx.compose.material.IconButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syvonix.qna.R

@Composable
fun TopAppBarNavigationStartTitle(
    navIconResId: Int,
    navActionIconClick: () -> Unit,
    title: @Composable () -> Unit,
    backgroundColor: Color,
    elevation: Int
) {
    TopAppBar(
        title = title,
        navigationIcon = {
            IconButton(onClick = navActionIconClick) {
                Image(
                    painter = painterResource(navIconResId),
                    contentDescription = stringResource(R.string.close_button)
                )
            }
        },
        backgroundColor = backgroundColor,
        elevation = elevation.dp
    )
}
