/*
 * Shows a pinned question as a header row (a pulsing dot and a localized label) above the question
 * body. The body is drawn by one of two views, picked by whether the question has answer text. The
 * vote inputs (local likes, local vote counts, the enable flag and the vote callback) pass
 * unchanged to whichever view is chosen. LiveIndicator holds the only state here, an endless
 * animation that grows and shrinks a circle inside a fixed 16dp box.
 */
package com.syvonix.qna.ui.questions

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateValue
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.CenterVertically
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.syvonix.qna.R
import com.syvonix.qna.models.uimodels.QuestionUiModel
import com.syvonix.qna.theme.QnaColorsUiModel
import com.syvonix.qna.theme.mainPadding

@Composable
fun PinnedQuestionView(
    questionUiModel: QuestionUiModel,
    localLikes: Set<String>,
    localVotesCount: Map<String, String>,
    enableVote: Boolean,
    moderatorName: String,
    qnaColors: QnaColorsUiModel,
    onQuestionVote: (String) -> Unit,
) {
    // The surface colour fills the whole column, so the header and the question body share one
    // background.
    Column(
        Modifier.background(MaterialTheme.colors.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The two padding calls add up: the first gives 16dp above the row, the second gives
        // mainPadding on the start and end sides.
        Row(
            modifier = Modifier
                .padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 0.dp)
                .padding(
                    start = mainPadding,
                    top = 0.dp,
                    end = mainPadding,
                    bottom = 0.dp
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The dot is centred vertically on its own, because the row itself aligns its children
            // to the top.
            LiveIndicator(
                Modifier.align(CenterVertically),
                qnaColors,
            )

            // The 8dp start padding puts a gap between the dot and the label, and the label uses
            // the same main colour as the dot.
            Text(
                text = stringResource(id = R.string.pinned_question_header),
                modifier = Modifier
                    .align(CenterVertically)
                    .padding(
                        start = 8.dp,
                        top = 0.dp,
                        end = 0.dp,
                        bottom = 0.dp
                    ),
                color = qnaColors.mainColor,
                style = MaterialTheme.typography.button
            )

        }

        // An empty answer string means the question is unanswered. Any non-empty text, even
        // whitespace, selects the answered view.
        if (questionUiModel.answerText.isEmpty()) {
            QuestionView(
                question = questionUiModel,
                localLikes = localLikes,
                localVotesCount = localVotesCount,
                enableVote = enableVote,
                qnaColors = qnaColors,
                onQuestionVote = onQuestionVote,
            )
        } else {
            // The pinned question is always marked active here, and moderatorName is only used in
            // this branch.
            AnsweredQuestionView(
                answeredQuestion = questionUiModel,
                localLikes = localLikes,
                localVotesCount = localVotesCount,
                onQuestionVote = onQuestionVote,
                enableVote = enableVote,
                isActiveQuestion = true,
                moderatorName = moderatorName,
                qnaColors = qnaColors,
            )
        }
    }
}

// Pulsing dot shown next to the pinned question header.
@Composable
fun LiveIndicator(modifier: Modifier, qnaColors: QnaColorsUiModel) {
    val infiniteTransition = rememberInfiniteTransition()
    // The diameter moves from 12dp to 16dp over 500ms and then eases back, so one full pulse takes
    // 1000ms. The 16dp peak equals the box size, so the circle never overflows it.
    val circleAnimation by infiniteTransition.animateValue(
        initialValue = 12.dp,
        targetValue = 16.dp,
        typeConverter = Dp.VectorConverter,
        animationSpec = infiniteRepeatable(
            tween(
                durationMillis = 500,
                easing = FastOutSlowInEasing
            ),
            RepeatMode.Reverse
        )
    )

    // The fixed 16x16dp box keeps the header row from shifting while the circle changes size.
    Box(
        modifier = modifier
            .width(16.dp)
            .height(16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Surface aligns itself to the centre, overriding the box's TopStart alignment, so the
        // circle grows evenly in all directions. CircleShape clips the Spacer's square background
        // into a disc.
        Surface(
            modifier = Modifier.align(Alignment.Center),
            shape = CircleShape,
            content = {
                Spacer(
                    Modifier
                        .width(circleAnimation)
                        .height(circleAnimation)
                        .background(qnaColors.mainColor)
                )
            },
        )
    }
}
