/*
 * Full-width ask-question button drawn in the session's accent colours, which calls onClick when
 * tapped.
 */
package com.syvonix.qna.ui.views

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syvonix.qna.R
import com.syvonix.qna.theme.QnaColorsUiModel
import com.syvonix.qna.theme.mainPadding

@Composable
fun AskQuestionButtonView(qnaColors: QnaColorsUiModel, onClick: () -> Unit) {
    // It has the same 48 dp height, 8 dp corners and zero elevation as the send button on the
    // submit screen. Its background uses mainColor and its text uses buttonTextColor. The top
    // padding is only 8 dp, while the sides and bottom use mainPadding.
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = mainPadding, top = 8.dp, end = mainPadding, bottom = mainPadding)
            .height(48.dp),
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(backgroundColor = qnaColors.mainColor),
        elevation = null
    ) {
        Text(
            text = stringResource(R.string.ask_question_button),
            color = qnaColors.buttonTextColor,
            style = MaterialTheme.typography.button
        )
    }
}
