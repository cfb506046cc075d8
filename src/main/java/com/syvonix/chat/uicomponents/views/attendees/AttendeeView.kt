/*
 * Renders one attendee as a tappable row with an avatar, a one-line name, an optional
 * title-and-company line and a thin bottom divider. The pressed state comes from one interaction
 * source that the clickable modifier feeds and the background color reads. Two previews render the
 * row in the theme, with and without a title-and-company value, so both layouts can be checked.
 */
package com.syvonix.chat.uicomponents.views.attendees

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.syvonix.chat.model.ui.AttendeeUiState
import com.syvonix.chat.ui.theme.ChannelsTheme
import com.syvonix.chat.ui.theme.mainPadding
import com.syvonix.chat.uicomponents.screens.UserCircleAvatar
import com.syvonix.common_resources.colors.grey300
import com.syvonix.common_resources.colors.questionDividerColor

@Composable
fun AttendeeView(
    attendee: AttendeeUiState,
    onAttendeeClicked: (AttendeeUiState) -> Unit
) {
    // Remembered so the same source survives recomposition; a fresh one each time would lose the
    // press and the highlight would never show.
    val interactionSource = remember { MutableInteractionSource() }
    // Collected as state, so every press or release recomposes the row and re-picks the background
    // color below.
    val pressed = interactionSource.collectIsPressedAsState()

    // Highlight the row while it is pressed instead of showing a ripple
    val backgroundColor = if (pressed.value) questionDividerColor else MaterialTheme.colors.background
    // Background and clickable come before padding, so the highlight and the tap area cover the
    // full width, while the padding insets the children, including the divider, by mainPadding on
    // both sides.
    Box(
        modifier = Modifier
            .background(backgroundColor)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onAttendeeClicked(attendee) }
            )
            .padding(start = mainPadding, end = mainPadding)
    ) {
        // The vertical padding lives here and not on the Box, so the divider, drawn over the Box's
        // bottom edge, sits inside the row's bottom padding.
        Row(
            modifier = Modifier
                .padding(top = mainPadding, bottom = mainPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // A 60 dp avatar; its photo URL is passed through as given.
            UserCircleAvatar(
                photoUrl = attendee.photoUrl,
                radius = 60.dp
            )

            // Called in the Row's scope because AttendeeDetails is a RowScope extension and uses
            // align.
            AttendeeDetails(
                name = attendee.fullName,
                titleAndCompany = attendee.titleAndCompany
            )
        }

        // Box stacks children, so this divider overlays the Row rather than following it, pinned
        // to the bottom edge.
        Divider(
            modifier = Modifier
                .align(Alignment.BottomCenter),
            color = grey300,
            thickness = 1.dp
        )
    }
}

@Composable
fun RowScope.AttendeeDetails(
    name: String,
    titleAndCompany: String
) {
    // Centered vertically against the avatar, although the Row itself aligns to the top.
    Column(
        modifier = Modifier
            .padding(
                start = 12.dp
            )
            .align(Alignment.CenterVertically),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Long names are cut to one line with an ellipsis, keeping every row the same height.
        Text(
            text = name,
            color = MaterialTheme.colors.primary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.body1
        )
        // An empty string drops the second line entirely, so the name alone is centered beside the
        // avatar.
        if (titleAndCompany.isNotEmpty()) {
            Text(
                text = titleAndCompany,
                color = MaterialTheme.colors.secondary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.body2
            )
        }
    }
}

@Preview
@Composable
fun AttendeeViewPreview() {
    ChannelsTheme {
        AttendeeView(getMockAttendee(), {})
    }
}

@Preview
@Composable
fun AttendeeViewEmptyTitlePreview() {
    ChannelsTheme {
        AttendeeView(getEmptyTitleMockAttendee(), {})
    }
}

/**
 * Filled sample data whose titleAndCompany is non-empty, so the preview shows both text lines.
 */
private fun getMockAttendee(): AttendeeUiState =
    AttendeeUiState(
        accountId = 1,
        eventId = 2,
        userProfileId = 3,
        photoUrl = "url",
        firstName = "Jane",
        lastName = "Cooper",
        company = "eBay",
        title = "Web designer",
        country = "Canada",
        industry = "High-tech",
        isHidden = false,
        titleAndCompany = "Web designer @ eBay",
        fullName = "Jane Cooper"
    )

/**
 * Same sample with empty title, company and titleAndCompany, which exercises the single-line
 * branch in AttendeeDetails.
 */
private fun getEmptyTitleMockAttendee(): AttendeeUiState =
    AttendeeUiState(
        accountId = 1,
        eventId = 2,
        userProfileId = 3,
        photoUrl = "url",
        firstName = "Jane",
        lastName = "Cooper",
        company = "",
        title = "",
        country = "Canada",
        industry = "High-tech",
        isHidden = false,
        titleAndCompany = "",
        fullName = "Jane Cooper"
    )
