/*
 * Draws a full-width row with a sort-by label followed by the text of the selected filter, which
 * is drawn in the Q&A main colour. Tapping anywhere in the row calls onClick, so the caller
 * decides what a tap opens or changes.
 */
package com.syvonix.qna.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syvonix.qna.R
import com.syvonix.qna.theme.QnaColorsUiModel
import com.syvonix.qna.theme.mainPadding
import com.syvonix.qna.viewmodels.QuestionFilters

@Composable
fun Filter(selectedFilter: QuestionFilters, qnaColors: QnaColorsUiModel, onClick: () -> Unit) {
    // clickable comes before padding in the modifier chain, so the touch area includes the 12 dp
    // and mainPadding margins, not only the two texts.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background)
            .clickable { onClick() }
            .padding(start = mainPadding, top = 12.dp, end = mainPadding, bottom = 12.dp)
    ) {
        Text(
            text = stringResource(R.string.question_filter_sort_by),
            color = MaterialTheme.colors.secondary,
            style = MaterialTheme.typography.subtitle2
        )
        // The two texts sit side by side with no spacer between them, so any gap must come from
        // their strings.
        Text(
            text = selectedFilter.value,
            color = qnaColors.mainColor,
            style = MaterialTheme.typography.subtitle2
        )
    }
}
