package com.syvonix.chat.uicomponents.views.chat.general

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.syvonix.chat.ChatApp
import com.syvonix.chat.R
import com.syvonix.chat.ui.theme.SessionChatTheme
import com.syvonix.chat.ui.theme.mainPadding

@Composable
fun UserBannedView(
    activity: Activity?,
    email: String
) {
    val interactionSource = remember { MutableInteractionSource() }
    SessionChatTheme {
        Box(
            modifier = Modifier
                .background(MaterialTheme.colors.secondary)
                .padding(mainPadding)
                .clickable(interactionSource = interactionSource, indication = null) {
                    val emailSelectorIntent = Intent(Intent.ACTION_SENDTO)
                    emailSelectorIntent.data = Uri.parse("mailto:$email")
                    activity?.startActivity(
                        Intent.createChooser(
                            emailSelectorIntent,
                            ChatApp.appContext.getString(R.string.user_banned_message)
                        )
                    )
                },
            contentAlignment = Alignment.TopStart
        ) {
            val bannedMessageText = buildAnnotatedString {
                append(stringResource(id = R.string.user_banned_message))
                append(" ")
                withStyle(style = SpanStyle(textDecoration = TextDecoration.Underline)) {
                    append(email)
                }
            }
            Text(
                text = bannedMessageText,
                color = MaterialTheme.colors.onPrimary,
                style = MaterialTheme.typography.body1
            )
        }
    }
}

@Preview
@Composable
fun UserBannedViewPreview() {
    SessionChatTheme {
        UserBannedView(null, "email")
    }
}
