/*
 * Builds the content of a bottom sheet where the user picks how questions are sorted.
 * FilterQuestionsBottomSheetModalContent stacks two FilterItem rows, one per QuestionFilters
 * option, with a divider after each, and ends with a CancelItem. Tapping a filter row calls
 * onDismiss and then passes that filter to setFilterSelected, while the cancel row only calls
 * onDismiss. The sheet keeps no state of its own, so the caller owns both whether the sheet is
 * shown and which filter is active.
 */
package com.syvonix.qna.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syvonix.qna.R
import com.syvonix.qna.theme.mainPadding
import com.syvonix.qna.viewmodels.QuestionFilters

@Composable
fun FilterQuestionsBottomSheetModalContent(
    onDismiss: () -> Unit,
    setFilterSelected: (QuestionFilters) -> Unit,
){
    // Only horizontal padding is applied, so the 72dp row heights alone set the vertical spacing.
    Column(
        modifier = Modifier
            .background(MaterialTheme.colors.background)
            .padding(
                start = mainPadding,
                top = 0.dp,
                end = mainPadding,
                bottom = 0.dp,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        FilterItem(
            { // sort by recently asked
                // The close request goes out before the chosen filter is reported, so the caller
                // sees onDismiss first.
                onDismiss()
                setFilterSelected(QuestionFilters.RecentlyAsked)
            },
            QuestionFilters.RecentlyAsked.value,
        )
        Divider(
            color = MaterialTheme.colors.surface,
            thickness = 1.dp
        )

        FilterItem(
            { // sort by most voted
                onDismiss()
                setFilterSelected(QuestionFilters.MostVoted)
            },
            QuestionFilters.MostVoted.value,
        )

        Divider(
            color = MaterialTheme.colors.surface,
            thickness = 1.dp
        )

        CancelItem(onDismiss)
    }
}

@Composable
fun FilterItem(
    onClick: () -> Unit,
    filterText: String,
){
    // The clickable sits on the full-width, 72dp-tall row, so the whole row is the touch target
    // and not just the text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(72.dp)
            .clickable { onClick() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The Row aligns its children to the top, so this text overrides that to sit vertically
        // centred.
        Text(
            text = filterText,
            modifier = Modifier
                .align(Alignment.CenterVertically),
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.subtitle2,
        )
    }
}

@Composable
fun CancelItem(
    onClick: () -> Unit,
){
    // This row matches FilterItem's size, but its label is centred both ways instead of starting
    // at the left edge.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(72.dp)
            .clickable { onClick() },
        contentAlignment = Alignment.TopStart,
    ) {

        // This label comes from string resources, while the filter labels come from
        // QuestionFilters values.
        Text(
            text = stringResource(R.string.question_filter_cancel),
            modifier = Modifier
                .align(Alignment.Center),
            color = MaterialTheme.colors.secondaryVariant,
            style = MaterialTheme.typography.subtitle2,
        )
    }
}
