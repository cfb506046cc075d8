/*
 * Renders the submit-question form and reports the result of a submission to the caller. The view
 * model supplies session details, colours, a saved draft and a flow of submit states. The screen
 * keeps the text and the anonymous flag in saveable state, copies each edit back to the view
 * model, and sends the trimmed text when the button is tapped. Closing is left entirely to the
 * onClose callback.
 */
package com.syvonix.qna.ui.submit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syvonix.qna.R
import com.syvonix.qna.components.TopAppBarNavigationStartTitle
import com.syvonix.qna.theme.mainPadding
import com.syvonix.qna.viewmodels.QnaViewModel
import com.syvonix.qna.viewmodels.SubmitQuestionState

// The question text (kept as a draft in the view model), the anonymous switch where the session allows it, and send
@Composable
fun SubmitQuestionScreen(
    qnaViewModel: QnaViewModel,
    onClose: () -> Unit,
    onSubmitQuestionResult: (isSuccess: Boolean) -> Unit,
) {
    val qnaDetails = qnaViewModel.getQnaSessionDetails()
    val qnaColors = qnaViewModel.getQnaColors()
    val submitQuestionState by qnaViewModel.submitQuestionState.collectAsState()
    // The view model's draft seeds this field only on first composition or after restore. After
    // that, local state leads and each edit is copied to the view model, so a reopened screen
    // starts from the last text the view model still holds.
    var questionText by rememberSaveable { mutableStateOf(qnaViewModel.getSubmitQuestionText()) }
    // This starts false for each new screen, and it stays false when the switch row is hidden,
    // because it is still sent with the question.
    var isAnonymous by rememberSaveable { mutableStateOf(false) }

    // The effect restarts only when the state value changes, and every other state is ignored. It
    // also runs on first composition, so if the flow still holds a success or error from an
    // earlier submission, the callback fires as soon as the screen opens.
    LaunchedEffect(submitQuestionState) {
        when (submitQuestionState) {
            SubmitQuestionState.SubmitSuccessState -> onSubmitQuestionResult(true)
            SubmitQuestionState.SubmitErrorState -> onSubmitQuestionResult(false)
            else -> {}
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TopAppBarNavigationStartTitle(
            navIconResId = R.drawable.close_x_button_black,
            navActionIconClick = onClose,
            title = {
                Text(
                    text = stringResource(R.string.submit_question_title),
                    color = MaterialTheme.colors.primary,
                    style = MaterialTheme.typography.subtitle1
                )
            },
            MaterialTheme.colors.background,
            0
        )
        // weight(1f) lets the field take the height left over after the bar, the switch row and
        // the button, which keeps the button at the bottom.
        TextField(
            value = questionText,
            onValueChange = {
                questionText = it
                qnaViewModel.saveQuestionText(it)
            },
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(start = mainPadding, end = mainPadding),
            textStyle = MaterialTheme.typography.body2,
            placeholder = { Text(stringResource(R.string.submit_question_hint)) },
            colors = TextFieldDefaults.textFieldColors(
                backgroundColor = MaterialTheme.colors.background,
                cursorColor = qnaColors.mainColor,
                focusedIndicatorColor = qnaColors.mainColor
            )
        )
        // Without this row the user cannot change isAnonymous, so questions go out with false.
        if (qnaDetails.enableAnonymousQuestions) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = mainPadding, top = 8.dp, end = mainPadding),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.submit_question_anonymously),
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colors.primary,
                    style = MaterialTheme.typography.body2
                )
                Switch(
                    checked = isAnonymous,
                    onCheckedChange = { isAnonymous = it },
                    colors = SwitchDefaults.colors(checkedThumbColor = qnaColors.mainColor)
                )
            }
        }
        // For example, text "  Why?  " is sent as "Why?". The button is disabled for blank text
        // such as "   " and while SubmittingState holds, so a second tap cannot send the same
        // question again mid-request.
        Button(
            onClick = { qnaViewModel.submitQuestion(questionText.trim(), isAnonymous) },
            enabled = questionText.isNotBlank() && submitQuestionState != SubmitQuestionState.SubmittingState,
            modifier = Modifier
                .fillMaxWidth()
                .padding(mainPadding)
                .height(48.dp),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = qnaColors.mainColor),
            elevation = null
        ) {
            Text(
                text = stringResource(R.string.submit_question_send),
                color = qnaColors.buttonTextColor,
                style = MaterialTheme.typography.button
            )
        }
    }
}
