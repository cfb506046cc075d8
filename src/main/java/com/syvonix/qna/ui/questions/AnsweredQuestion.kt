/*
 * Shows a question that has been answered: the question with its vote controls, followed by the
 * moderator's reply marked off by a vertical bar in the theme's main color. AnsweredQuestionView
 * hands the vote data and callback unchanged to QuestionView. It then builds the answer block from
 * ModeratorAnswerView. That view stacks three parts: the avatar with the moderator's name, the
 * answer text, and the answered-at string. Nothing here holds state, and every shown value comes
 * from the parameters.
 */
package com.syvonix.qna.ui.questions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.syvonix.qna.models.uimodels.QuestionUiModel
import com.syvonix.qna.theme.QnaColorsUiModel
import com.syvonix.qna.theme.mainPadding
import com.syvonix.qna.ui.views.ModeratorCircleAvatar

/**
 * localLikes, localVotesCount, enableVote, isActiveQuestion and onQuestionVote are only forwarded
 * to QuestionView, so any change to voting behaviour belongs there, not here.
 */
@Composable
fun AnsweredQuestionView(
    answeredQuestion: QuestionUiModel,
    localLikes: Set<String>,
    localVotesCount: Map<String, String>,
    onQuestionVote: (questionId: String) -> Unit,
    enableVote: Boolean,
    isActiveQuestion: Boolean,
    moderatorName: String,
    qnaColors: QnaColorsUiModel,
) {

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        QuestionView(
            Modifier,
            answeredQuestion,
            localLikes,
            localVotesCount,
            isActiveQuestion = isActiveQuestion,
            enableVote = enableVote,
            qnaColors = qnaColors,
            onQuestionVote = onQuestionVote
        )


        // The answer block gets mainPadding on both sides.
        Column(
            modifier = Modifier.padding(start = mainPadding, end = mainPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // height(IntrinsicSize.Max) sets the row's height to the tallest child's intrinsic
            // height, which is the answer column. Without it, the Spacer's fillMaxHeight would
            // have no bounded height to fill inside the outer Column, and the bar could collapse
            // to nothing.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 14.dp)
                    .height(IntrinsicSize.Max),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // A 4dp bar in qnaColors.mainColor that stretches to the full height of the answer
                // beside it.
                Spacer(
                    Modifier
                        .fillMaxHeight()
                        .width(4.dp)
                        .background(qnaColors.mainColor)
                )
                // answeredAt is passed as an already formatted string and shown exactly as given.
                ModeratorAnswerView(answeredQuestion.answerText, answeredQuestion.answeredAt, moderatorName)
            }
        }
    }
}

@Composable
fun ModeratorAnswerView(answerText: String, answeredAt: String, moderatorName: String) {
    // The 10dp start padding keeps the answer text clear of the coloured bar.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives this column all the width the row has left, and since it is the
            // row's only child it fills the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {


                ModeratorDetailsView(moderatorName)

                // The answer text colour is fixed to black rather than taken from qnaColors or
                // MaterialTheme, so theme changes do not affect it.
                Text(
                    text = answerText,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dp),
                    color = Color.Black,
                    style = MaterialTheme.typography.body2
                )
                ModeratorQuestionDetails(answeredAt)
            }
        }
    }
}

@Composable
fun ModeratorDetailsView(moderatorName: String) {
    Row(
        modifier = Modifier
            .padding(bottom = 8.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The avatar comes first, with the name column to its right, centred vertically against
        // it.
        ModeratorCircleAvatar()
        Column(
            modifier = Modifier
                .padding(start = 8.dp)
                .align(Alignment.CenterVertically),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Long moderator names are cut to one line with an ellipsis instead of wrapping.
            Text(
                text = moderatorName,
                color = MaterialTheme.colors.primary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.h4
            )
        }
    }
}

@Composable
fun ModeratorQuestionDetails(answeredAt: String) {

    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        // Shows the answered-at text below the answer, unchanged, in the theme's secondary colour.
        Text(
            text = answeredAt,
            color = MaterialTheme.colors.secondary,
            style = MaterialTheme.typography.overline
        )
    }
}
