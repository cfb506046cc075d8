/*
 * Provides Material snackbar hosts for the question screens: a generic red host, a send-error host
 * with retry and close controls, and success hosts for posting and sending. Each wrapper takes a
 * SnackbarHostState that the caller owns; the caller calls showSnackbar on it, and the host draws
 * the current snackbar through a private view. The three wrappers take their text from string
 * resources rather than from the message passed to showSnackbar. In every view, dismissing first
 * ends the current snackbar and then calls the caller's callback.
 */
package com.syvonix.qna.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.syvonix.common_resources.colors.green100
import com.syvonix.common_resources.colors.grey700
import com.syvonix.common_resources.colors.red500
import com.syvonix.qna.R
import kotlinx.coroutines.launch

@Preview(showBackground = true)
@Composable
fun SnackBarScreenExample() {
    // remember keeps the same host state across recompositions; a fresh state on each
    // recomposition would drop the snackbar that is showing and any queued ones.
    val snackbarHostState = remember { SnackbarHostState() }
    // showSnackbar is a suspend function that waits until the snackbar is dismissed or times out,
    // so it needs a coroutine; this scope is tied to the composition and is cancelled when the
    // preview leaves it.
    val coroutineScope = rememberCoroutineScope()

    Box(modifier = Modifier.fillMaxSize()) {
        Button(
            onClick = { coroutineScope.launch { snackbarHostState.showSnackbar(message = "Snackbar") } },
            content = { Text("Snackbar") }
        )

        // Declared after the Button inside the Box, so it draws on top of it and sits
        // bottom-centre, inset by 24dp.
        SnackbarHostComponent(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(24.dp),
            snackbarHostState = snackbarHostState,
            onClick = {}
        )
    }
}


/**
 * Unlike the wrappers below, this host shows whatever message and action label were passed to
 * showSnackbar, read from currentSnackbarData when the snackbar is composed.
 */
@Composable
fun SnackbarHostComponent(
    modifier: Modifier,
    snackbarHostState: SnackbarHostState,
    onClick: () -> Unit
) {
    SnackbarHost(
        hostState = snackbarHostState,
        modifier = modifier,
        snackbar = {
            Snackbar(
                action = {
                    TextButton(onClick = { snackbarHostState.currentSnackbarData?.dismiss() }) {
                        // actionLabel is null when showSnackbar is called without one, as the
                        // preview does, so the Elvis fallback renders a text button with empty
                        // text.
                        Text(text = snackbarHostState.currentSnackbarData?.actionLabel ?: "")
                    }
                },
                content = { Text(text = snackbarHostState.currentSnackbarData?.message ?: "") },
                backgroundColor = Color.Red
            )
        },
    )
}

@Composable
fun SendErrorSnackBarWrapper(
    modifier: Modifier,
    snackbarHostState: SnackbarHostState,
    onClick: () -> Unit,
    onDismissedErrorSnackbar: () -> Unit
) {
    // Padding is applied before clip, so the 8dp rounded corners are cut on the area inside the
    // 24dp side insets and the 8dp top inset.
    Box(
        modifier = modifier
            .padding(start = 24.dp, top = 8.dp, end = 24.dp, bottom = 0.dp)
            .clip(shape = RoundedCornerShape(8.dp))
    ) {
        // The snackbar lambda ignores its SnackbarData argument; the text comes from string
        // resources, so any message given to showSnackbar is not shown.
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = modifier,
            snackbar = {
                Snackbar(
                    content = {
                        SendErrorSnackBarView(
                            snackbarHostState,
                            onClick,
                            onDismissedErrorSnackbar
                        )
                    },
                    backgroundColor = red500
                )
            },
        )
    }
}

/**
 * The message column takes all remaining width through weight(1f), which keeps the close icon
 * pinned to the right edge whatever the text length.
 */
@Composable
private fun SendErrorSnackBarView(
    state: SnackbarHostState,
    onClick: () -> Unit,
    onDismissedErrorSnackbar: () -> Unit
) {

    Row(verticalAlignment = Alignment.Top) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(R.string.snackbar_send_question_error_message_line_1),
                color = Color.White,
                style = MaterialTheme.typography.body2
            )

            Row(verticalAlignment = Alignment.Top) {
                Text(
                    text = stringResource(R.string.please),
                    color = Color.White,
                    style = MaterialTheme.typography.body2
                )


                // IntrinsicSize.Max makes this column as wide as its widest child, the retry text,
                // so the 1dp white divider below it spans exactly that text and reads as an
                // underline.
                Column(modifier = Modifier
                    .width(IntrinsicSize.Max)
                    .clickable {
                        // The retry callback runs before the dismissal, while this snackbar is
                        // still the current one.
                        onClick()

                        // currentSnackbarData is null once the snackbar has timed out or been
                        // dismissed; dismiss() resumes the caller's pending showSnackbar call with
                        // a Dismissed result.
                        if (state.currentSnackbarData != null) {
                            state.currentSnackbarData?.dismiss()
                        }
                        // This runs even when no snackbar was current, so the caller is told on
                        // every tap.
                        onDismissedErrorSnackbar()
                    }
                ) {
                    Text(
                        modifier = Modifier,
                        text = stringResource(R.string.try_again_text),
                        color = Color.White,
                        style = MaterialTheme.typography.body2,
                    )
                    Divider(
                        modifier = Modifier
                            .height(1.dp)
                            .background(Color.White),
                        startIndent = 0.dp,
                    )
                }
            }
        }
                // This icon is a child of the outer Row, so it sits beside the whole message
                // column; align(Alignment.Top) and the 3dp top padding line it up with the first
                // text line.
                Image(
                    painter = painterResource(R.drawable.ic_close_x_white),
                    contentDescription = stringResource(R.string.close_button),
                    modifier = Modifier
                        .padding(start = 10.dp, top = 3.dp)
                        .align(Alignment.Top)
                        .clickable {
                            // Closing follows the same order as retry without the retry callback:
                            // dismiss the current snackbar if one exists, then notify the caller.
                            if (state.currentSnackbarData != null) {
                                state.currentSnackbarData?.dismiss()
                            }
                            onDismissedErrorSnackbar()
                        }
                )

    }
}


/**
 * Success variant for posting a question, with the same 24dp side and 8dp top inset and rounded
 * clip as the error wrapper, shown on a green background.
 */
@Composable
fun PostSuccessSnackBarWrapper(
    modifier: Modifier,
    snackbarHostState: SnackbarHostState,
    onDismissedSnackbar: () -> Unit
) {
    Box(
        modifier = modifier
            .padding(start = 24.dp, top = 8.dp, end = 24.dp, bottom = 0.dp)
            .clip(shape = RoundedCornerShape(8.dp))
    ) {
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = modifier,
            snackbar = {
                Snackbar(
                    content = {
                        PostSuccessSnackBarView(
                            snackbarHostState,
                            onDismissedSnackbar
                        )
                    },
                    backgroundColor = green100
                )
            },
        )
    }
}

/**
 * Same layout as the error view minus the retry link: weighted message text, then a top-aligned
 * close icon.
 */
@Composable
private fun PostSuccessSnackBarView(
    state: SnackbarHostState,
    onDismissedSnackbar: () -> Unit
) {
    Row(verticalAlignment = Alignment.Top) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(R.string.snackbar_post_question_success_message),
                color = Color.White,
                style = MaterialTheme.typography.body2
            )
        }

        Image(
            painter = painterResource(R.drawable.ic_close_x_white),
            contentDescription = stringResource(R.string.close_button),
            modifier = Modifier
                .padding(start = 10.dp, top = 3.dp)
                .align(Alignment.Top)
                .clickable {
                    // Dismissal resolves the pending showSnackbar call before onDismissedSnackbar
                    // runs, so the caller's callback sees no current snackbar when it was the only
                    // one.
                    if (state.currentSnackbarData != null) {
                        state.currentSnackbarData?.dismiss()
                    }
                    onDismissedSnackbar()
                }
        )
    }
}





/**
 * Differs from the post-success wrapper in its grey background and its insets: no top padding and
 * 32dp at the bottom.
 */
@Composable
fun SendSuccessSnackBarWrapper(
    modifier: Modifier,
    snackbarHostState: SnackbarHostState,
    onDismissedSnackbar: () -> Unit
) {
    Box(
        modifier = modifier
            .padding(start = 24.dp, top = 0.dp, end = 24.dp, bottom = 32.dp)
            .clip(shape = RoundedCornerShape(8.dp))
    ) {
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = modifier,
            snackbar = {
                Snackbar(
                    content = {
                        SendSuccessSnackBarView(
                            snackbarHostState,
                            onDismissedSnackbar
                        )
                    },
                    backgroundColor = grey700
                )
            },
        )
    }
}

@Composable
private fun SendSuccessSnackBarView(
    state: SnackbarHostState,
    onDismissedSnackbar: () -> Unit
) {
    // Items are centred vertically here because the icon and the single line of text sit side by
    // side with no close button.
    Row(verticalAlignment = Alignment.CenterVertically) {

        // The success icon itself is the dismiss target, since this view has no close icon; the
        // null contentDescription means accessibility services treat it as decorative.
        Image(
            painter = painterResource(R.drawable.ic_question_send_successfully),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 18.dp)
                .clickable {
                    // Same order as the other views: end the current snackbar if one exists, then
                    // call onDismissedSnackbar.
                    if (state.currentSnackbarData != null) {
                        state.currentSnackbarData?.dismiss()
                    }
                    onDismissedSnackbar()
                }
        )
        Text(
            text = stringResource(R.string.snackbar_send_question_success_message),
            color = Color.White,
            style = MaterialTheme.typography.body2
        )
    }
}
