/*
 * Renders a chat message input: a divider, a rounded text field with a placeholder and a character
 * counter, and a send button beside it. The typed text lives only in state remembered inside
 * ChatTextField. Each edit passes through onValueChange, which caps the length, turns line breaks
 * into spaces and reports the change through onTyping. Pressing the send button trims the text,
 * passes it to sendMessage if anything remains, may hide the soft keyboard, and always clears the
 * field.
 */
package com.syvonix.chat.uicomponents.views.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvonix.chat.R
import com.syvonix.chat.ui.theme.ChatTheme
import com.syvonix.chat.ui.theme.mainPadding
import com.syvonix.common_resources.colors.brushColor
import com.syvonix.common_resources.colors.greyBorder
import com.syvonix.common_resources.colors.purpleBackground
import com.syvonix.common_resources.colors.redUnreadMessage
import com.syvonix.common_resources.fonts.laNordFamily

/**
 * isEnabled only affects the text field; the send button's enabled state comes from whether the
 * current text is empty.
 */
@Composable
fun ChatTextField(modifier: Modifier = Modifier,
                  onTyping: () -> Unit,
                  isEnabled: Boolean,
                  mainColor: Color,
                  hideKeyboardAfterMessaging: Boolean,
                  sendMessage: (String) -> Unit) {
    // remember keeps the text across recompositions but not when the composable leaves the
    // composition, so a draft is lost then.
    val messageText = remember {
        mutableStateOf("")
    }
    // The controller can be null, so every hide call goes through a safe call and does nothing
    // without one.
    val keyboardController = LocalSoftwareKeyboardController.current
    // Whitespace-only text such as "  " counts as non-empty here, so the send button is enabled
    // for it even though sending it sends nothing.
    val isMessageEmpty = messageText.value.isEmpty()
    // Caps the visible height; text beyond three lines scrolls inside the field rather than
    // growing it.
    val lineCount = 3
    val maxCharactersCount = 400

    Column(
        modifier = modifier
            .background(MaterialTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Divider(
            color = greyBorder,
            thickness = 1.dp
        )

        Row(
            modifier = Modifier.padding(
                start = mainPadding,
                top = mainPadding,
                end = mainPadding,
                bottom = mainPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // weight(1f) gives the input all the row width the send button leaves. clip comes
            // before background so the fill follows the rounded corners.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(20.dp))
                    .border(
                        width = 1.dp,
                        color = greyBorder,
                        shape = RoundedCornerShape(20.dp)
                    )
                    .background(MaterialTheme.colors.onPrimary)
                    .padding(
                        start = 20.dp,
                        top = 12.dp,
                        end = 20.dp,
                        bottom = 12.dp
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The Box stacks the placeholder under the field so the hint shows through while
                // no text is typed.
                Box {
                    // Placeholder drawn behind the text field while it is empty
                    if (messageText.value.isEmpty()) {
                        Text(
                            text = stringResource(id = R.string.typing_hint),
                            modifier = Modifier.fillMaxWidth(),
                            color = MaterialTheme.colors.secondaryVariant,
                            style = MaterialTheme.typography.h6
                        )
                    }

                    // Examples: with an empty field, typing " " keeps the text "" and skips
                    // onTyping, so a message cannot start with whitespace. Pasting 450 characters
                    // keeps the first 400. Newlines are replaced after truncation, so "a\n\nb"
                    // becomes "a b" and can end up below the cap. The Done key only hides the
                    // keyboard; it never sends.
                    BasicTextField(
                        value = messageText.value,
                        onValueChange = {
                            val limitedLength = it.take(maxCharactersCount)
                            if (limitedLength.trim().isEmpty() && messageText.value.isEmpty()) {
                                messageText.value = ""
                            } else {
                                // Line breaks are flattened into spaces to keep the message on one line
                                messageText.value = limitedLength.replace("\n+".toRegex(), " ")
                                // Also fires on deletions: backspacing "a" to "" takes this branch
                                // because the previous text was not empty.
                                onTyping.invoke()
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth(),
                        enabled = isEnabled,
                        textStyle = TextStyle(
                            color = MaterialTheme.colors.primaryVariant,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = laNordFamily,
                            lineHeight = 24.sp
                        ),
                        keyboardOptions = KeyboardOptions(
                            imeAction = ImeAction.Done
                        ),
                        keyboardActions = KeyboardActions(
                            onDone = { keyboardController?.hide() }
                        ),
                        singleLine = false,
                        maxLines = lineCount,
                        cursorBrush = SolidColor(brushColor)
                    )
                }
                // The counter appears only while there is text. It turns red at exactly the cap,
                // for example "400/400", since onValueChange never lets the length exceed it.
                if (messageText.value.isNotEmpty()) {
                    Text(
                        text = "${messageText.value.length}/$maxCharactersCount",
                        modifier = Modifier
                            .align(Alignment.End),
                        color = if (messageText.value.length == maxCharactersCount)
                            redUnreadMessage else
                            MaterialTheme.colors.secondaryVariant,
                        style = MaterialTheme.typography.h6
                    )
                }
            }
            // Bottom alignment keeps the button level with the last line as the field grows up to
            // three lines.
            SendingButton(
                modifier = Modifier
                    .padding(start = 8.dp)
                    .align(Alignment.Bottom),
                isEnabled = !isMessageEmpty,
                mainColor = mainColor) {
                // Trimming both ends means "  hi  " is sent as "hi".
                if (messageText.value.trim().isNotEmpty()) {
                    sendMessage.invoke(messageText.value.trim())
                    // The keyboard is hidden only after something was actually sent and the caller
                    // asked for it.
                    if (hideKeyboardAfterMessaging) {
                        keyboardController?.hide()
                    }
                }
                // The clear runs even when nothing was sent, so whitespace-only text is simply
                // discarded.
                messageText.value = ""
            }
        }
    }
}

/**
 * Preview with no-op callbacks inside ChatTheme, so theme colours and typography resolve as in the
 * app.
 */
@Preview
@Composable
fun ChatTextFieldPreview() {
    ChatTheme {
        ChatTextField(
            onTyping = {},
            isEnabled = true,
            mainColor = purpleBackground,
            hideKeyboardAfterMessaging = true) {}
    }
}
