/*
 * Renders one attendee's entry in a reactions list as a tappable row showing an avatar, the
 * attendee's name and title, and their reaction icon, with a thin divider below it.
 * AttendeeBottomSheetReactionView builds the tappable row and the divider, and hands the text and
 * icon layout to AttendeeReactionViewDetails. The reaction name is turned into displayable text by
 * ReactionHelper.getIconByName. A themed preview renders one sample entry.
 */
package com.syvonix.chat.uicomponents.views.reactions

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.syvonix.chat.ui.theme.SessionChatTheme
import com.syvonix.chat.uicomponents.screens.UserCircleAvatar
import com.syvonix.chat.util.ReactionHelper
import com.syvonix.common_resources.colors.offWhite200

@Composable
fun AttendeeBottomSheetReactionView(
    modifier: Modifier = Modifier,
    name: String,
    photo: String,
    title: String,
    reactionType: String,
    onAttendeeClicked: () -> Unit,
) {


    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val interactionSource = MutableInteractionSource()
        // The caller's modifier goes on this row, not on the column, so the divider ignores it.
        // Padding comes before clickable, so the padded strips are outside the tap target. With
        // indication set to null, a tap runs onAttendeeClicked with no ripple.
        Row(verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
            modifier =
            modifier.padding(top = 16.dp, bottom = 16.dp, end = 10.dp)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = { onAttendeeClicked() }
                )) {

            UserCircleAvatar(photoUrl = photo, radius = 40.dp)
            AttendeeReactionViewDetails(name, title, reactionType)
        }
        // The divider sits under the clickable row, so it stays outside the tap area.
        Divider(modifier = Modifier, color = offWhite200, thickness = 1.dp)
    }
}

/**
 * Name and title are stacked and cut to one line with an ellipsis each, so long values cannot push
 * the icon off the row.
 */
@Composable
fun AttendeeReactionViewDetails(name: String, title: String, reactionType: String) {

    Row(

        modifier = Modifier.padding(start = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,

        ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = name,
                color = MaterialTheme.colors.primary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.subtitle1
            )

            Text(
                text = title,
                modifier = Modifier.padding(top = 0.dp),
                color = MaterialTheme.colors.secondary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.body2
            )
        }
        // The weighted spacer takes the leftover width, which places the reaction icon at the
        // row's end.
        Spacer(Modifier.weight(1f))
        Text(
            text = ReactionHelper.getIconByName(reactionType),
            modifier = Modifier.padding(end = 10.dp),
            style = MaterialTheme.typography.button
        )


    }

}


@Composable
@Preview(showBackground = true)
fun AttendeeReactionViewPreview() {
    // The theme wrapper supplies the MaterialTheme colors and typography that the text styles
    // read.
    SessionChatTheme {
        // Sample attendee reaction filled with placeholder data
        AttendeeBottomSheetReactionView(
                Modifier,
                "Jane Sample",
                "photo url",
                "VP Specialist @ Example Corp",
                "fire") {}
    }


}
