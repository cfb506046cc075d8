/*
 * Renders one question row in a Q&A list: an author header, the linkified question text, an
 * optional like icon, and a footer line. QuestionView places these pieces with a ConstraintLayout
 * and passes question fields down to UserDetailsView and to either QuestionDetails or
 * OpenQuestionDetails. The like state and vote counts come from caller-supplied collections keyed
 * by question id, not from the question model. Tapping the like icon only reports the id through
 * onQuestionVote, so the icon and count change only after the caller updates localLikes and
 * localVotesCount.
 */
package com.syvonix.qna.ui.questions

import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.syvonix.qna.R
import com.syvonix.qna.models.uimodels.QuestionUiModel
import com.syvonix.qna.theme.QnaColorsUiModel
import com.syvonix.qna.theme.mainPadding
import com.syvonix.qna.ui.views.EmptyCircleAvatar
import com.syvonix.qna.ui.views.LinkifyText
import com.syvonix.qna.ui.views.UserCircleAvatar

/**
 * isActiveQuestion and enableVote together decide whether the like icon exists; the text
 * constraints below test the same pair, so the text never links to an icon that was not composed.
 */
@Composable
fun QuestionView(
    modifier: Modifier = Modifier,
    question: QuestionUiModel,
    localLikes: Set<String>,
    localVotesCount: Map<String, String>,
    isActiveQuestion: Boolean = true,
    isOpenQuestion: Boolean = false,
    enableVote: Boolean,
    qnaColors: QnaColorsUiModel,
    onQuestionVote: (qid: String) -> Unit
) {
    ConstraintLayout(
        modifier
            .fillMaxWidth()
            .padding(start = mainPadding, top = 16.dp)
    ) {
        // detailsRef is shared by both footer branches; only one of them is composed at a time.
        val (userRef, textRef, likeRef, detailsRef) = createRefs()

        UserDetailsView(
            modifier = Modifier.constrainAs(userRef) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
            },
            photoUrl = question.photoURL,
            fullName = question.fullName,
            title = question.title,
            company = question.company,
            isAnonymous = question.anonymous
        )

        // With the icon shown, the text ends at the icon's start, so it needs only a small gap;
        // without it, the text runs to the parent end and needs the full mainPadding.
        val endTextPadding = if (isActiveQuestion && enableVote) 12.dp else mainPadding
        val textModifier = Modifier
            .padding(end = endTextPadding, bottom = 8.dp)
            .constrainAs(textRef) {
                top.linkTo(userRef.bottom)
                start.linkTo(userRef.start)
                end.linkTo(if (isActiveQuestion && enableVote) likeRef.start else parent.end)
                // fillToConstraints makes the text span exactly from the header's start to its end
                // anchor, so long text wraps before the like icon instead of running under it.
                width = Dimension.fillToConstraints
            }

        LinkifyText(
            question.text,
            textModifier,
            MaterialTheme.typography.body2,
            MaterialTheme.colors.primary,
            qnaColors.mainColor
        )

        if (isActiveQuestion && enableVote) {
            // The icon is filled only when the caller's localLikes set contains this question's
            // id.
            val iconRes = if (localLikes.contains(question.id)) R.drawable.ic_like_filled
            else R.drawable.ic_like_empty
            // Lighter tint while the like icon is being pressed
            val isPressed = remember { mutableStateOf(false) }
            // isPressed is kept with remember, so it survives recomposition and can drive the
            // lighter tint.
            val tint = if (isPressed.value) qnaColors.mainColorLighten else qnaColors.mainColor
            val likeModifier = Modifier
                .pointerInput(question.id, onQuestionVote) {
                    detectTapGestures(
                        onPress = {
                            isPressed.value = true
                            tryAwaitRelease()
                            isPressed.value = false
                        },
                        onTap = { onQuestionVote(question.id) }
                    )
                }
                .absoluteOffset(y = -12.dp)
                .padding(end = 4.dp)
                .padding(start = 12.dp, top = 14.dp, end = 12.dp, bottom = 14.dp)
                .constrainAs(likeRef) {
                    // The icon's top is tied to the text's top and then shifted up by the 12dp
                    // offset, so it sits beside the first text line.
                    top.linkTo(textRef.top)
                    end.linkTo(parent.end)
                }

            Image(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = likeModifier,
                colorFilter = ColorFilter.tint(tint)
            )
        }

        // Open questions show a fixed label in place of the timestamp and vote count.
        if (isOpenQuestion) {
            OpenQuestionDetails(
                modifier = Modifier
                    .padding(end = mainPadding, bottom = 16.dp)
                    .constrainAs(detailsRef) {
                        top.linkTo(textRef.bottom)
                        start.linkTo(textRef.start)
                    }
            )
        } else {
            QuestionDetails(
                modifier = Modifier
                    .padding(end = mainPadding, bottom = 16.dp)
                    .constrainAs(detailsRef) {
                        top.linkTo(textRef.bottom)
                        start.linkTo(textRef.start)
                    },
                created = question.created,
                localVotesCount = localVotesCount,
                questionId = question.id
            )
        }
    }
}

/**
 * In anonymous mode it shows an empty avatar and the anonymous name resource, and it ignores
 * photoUrl, fullName, title and company.
 */
@Composable
fun UserDetailsView(
    modifier: Modifier,
    photoUrl: String,
    fullName: String,
    title: String,
    company: String,
    isAnonymous: Boolean
) {
    Row(
        modifier = modifier
            .padding(end = mainPadding, bottom = 8.dp)
            .fillMaxWidth()
    ) {

        if (isAnonymous) EmptyCircleAvatar()
        else UserCircleAvatar(photoUrl)

        Column(
            modifier = Modifier
                .padding(start = 8.dp)
                .align(Alignment.CenterVertically)
        ) {
            if (isAnonymous) {
                Text(
                    text = stringResource(
                        id = R.string.anonymous_question_name
                    ),
                    color = MaterialTheme.colors.primary,
                    style = MaterialTheme.typography.h4
                )
            } else {
                Text(
                    text = fullName,
                    color = MaterialTheme.colors.primary,
                    style = MaterialTheme.typography.h4
                )

                // The subtitle row appears only if title or company is non-empty. The " @ "
                // separator appears only when both are present: title T alone gives "T", and T
                // with company C gives "T @ C".
                if (title.isNotEmpty() || company.isNotEmpty()) {
                    Row {
                        Text(
                            text = title,
                            color = MaterialTheme.colors.secondary,
                            style = MaterialTheme.typography.caption
                        )
                        if (title.isNotEmpty() && company.isNotEmpty()) {
                            Text(
                                text = " @ ",
                                color = MaterialTheme.colors.secondary,
                                style = MaterialTheme.typography.caption
                            )
                        }
                        Text(
                            text = company,
                            color = MaterialTheme.colors.secondary,
                            style = MaterialTheme.typography.caption
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows the created text, then an optional vote count read from localVotesCount by questionId.
 */
@Composable
fun QuestionDetails(
    modifier: Modifier,
    created: String,
    localVotesCount: Map<String, String>,
    questionId: String
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
    ) {
        Text(
            text = created,
            modifier = Modifier.align(Alignment.CenterVertically),
            color = MaterialTheme.colors.secondary,
            style = MaterialTheme.typography.overline
        )

        val votesCount = localVotesCount[questionId]
        // A missing, empty or "0" count hides the vote text entirely. The count is compared as a
        // string, so only exactly "1" picks the singular resource.
        if (votesCount.isNullOrEmpty().not() && votesCount != "0") {
            val votesString =
                if (votesCount == "1") stringResource(id = R.string.vote)
                else stringResource(id = R.string.votes)
            // The bullet separator is added only after a non-empty created text. For example,
            // count "3" with created present shows " • 3 " plus the plural word, while an empty
            // created shows just "3 " plus the plural word.
            val countsString =
                if (created.isNotEmpty()) " \u2022 $votesCount $votesString"
                else "$votesCount $votesString"
            Text(
                text = countsString,
                modifier = Modifier.align(Alignment.CenterVertically),
                color = MaterialTheme.colors.secondary,
                style = MaterialTheme.typography.h6
            )
        }
    }
}

/**
 * Shows only the static open-question label, styled like the created text in QuestionDetails.
 */
@Composable
fun OpenQuestionDetails(modifier: Modifier) {
    Row(
        modifier = modifier
            .fillMaxWidth()
    ) {
        Text(
            text = stringResource(id = R.string.open_question_details),
            modifier = Modifier.align(Alignment.CenterVertically),
            color = MaterialTheme.colors.secondary,
            style = MaterialTheme.typography.overline
        )
    }
}
