/*
 * Top bar for thread screens, laid out with ConstraintLayout. A back arrow is pinned to the start,
 * a title and subtitle are centered on the whole bar, and an optional overflow button is pinned to
 * the end. Back goes to the activity; the overflow button calls back to the caller.
 */
package com.syvonix.chat.uicomponents.views.chat

import android.app.Activity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.syvonix.chat.R
import com.syvonix.common_resources.colors.grey800

/**
 * showAction decides whether the overflow button exists at all, and mainColor tints only that
 * button. A null activity makes the back arrow inert.
 */
@Composable
fun ChatThreadToolBar(
    modifier: Modifier = Modifier,
    activity: Activity?,
    title: String,
    subTitle: String,
    showAction: Boolean,
    mainColor: Color,
    onActionClicked: () -> Unit
) {
    TopAppBar(
        modifier = modifier,
        backgroundColor = MaterialTheme.colors.background,
        elevation = 0.dp
    ) {
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            // One reference per child, so each child can be constrained on its own.
            val (navIcon, titleRef, action) = createRefs()

            IconButton(
                onClick = { activity?.onBackPressed() },
                modifier = Modifier.constrainAs(navIcon) {
                    start.linkTo(parent.start)
                    centerVerticallyTo(parent)
                }
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_back),
                    contentDescription = null,
                    tint = grey800,
                )
            }

            // Centered against the parent rather than between the buttons, so the title stays in
            // the middle of the bar whether or not the action is shown.
            Column(
                modifier = Modifier.constrainAs(titleRef) {
                    centerHorizontallyTo(parent)
                    centerVerticallyTo(parent)
                },
                horizontalAlignment = Alignment.Start
            ) {

                // The column aligns to Start, but each text aligns itself CenterHorizontally, so
                // both lines are centered on the wider of the two.
                Text(
                    text = title,
                    color = MaterialTheme.colors.primaryVariant,
                    style = MaterialTheme.typography.subtitle1,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                )

                Text(
                    text = subTitle,
                    color = MaterialTheme.colors.onSurface,
                    style = MaterialTheme.typography.body2,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                )
            }


            if (showAction) {
                // The 10dp end padding is applied before the constraint, which insets the button
                // from the end of the bar.
                IconButton(
                    onClick = { onActionClicked() },
                    modifier = Modifier
                        .padding(end = 10.dp)
                        .constrainAs(action) {
                            end.linkTo(parent.end)
                            centerVerticallyTo(parent)
                        }
                ) {
                    Icon(imageVector = Icons.Filled.MoreVert, contentDescription = null, tint = mainColor)
                }
            }
        }
    }
}
