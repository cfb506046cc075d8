/*
 * Turns plain text into tappable links. extractLinks finds web addresses in the text. LinkifyText
 * then underlines each match in the secondary colour and tags the same character range with a URL
 * annotation. A tap looks up the annotation at the tapped offset and opens its URL with an
 * ACTION_VIEW intent. The offsets line up only because the text is appended whole, unchanged,
 * before any style or annotation is added.
 */
package com.syvonix.qna.ui.views

import android.content.Intent
import android.net.Uri
import android.util.Patterns
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import com.syvonix.chat.util.LinkInfos

/**
 * Tag shared by the annotation writer and the tap lookup; if the two used different values, taps
 * would find no URL.
 */
private const val URL_TAG = "URL"

// Text whose web links are shown in the secondary colour and open in the browser when tapped
@Composable
fun LinkifyText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle,
    primaryTextColor: Color,
    secondaryTextColor: Color
) {
    val context = LocalContext.current
    // Recomputed on each recomposition; each start and end is a char index into text.
    val links = extractLinks(text)
    val annotatedString = buildAnnotatedString {
        append(text)
        links.forEach { link ->
            addStyle(
                SpanStyle(color = secondaryTextColor, textDecoration = TextDecoration.Underline),
                link.start,
                link.end
            )
            // The annotation holds the normalised URL, which can differ from the visible
            // characters when a scheme was added.
            addStringAnnotation(URL_TAG, link.url, link.start, link.end)
        }
    }
    // A tap outside every link range finds no annotation, so firstOrNull yields null and nothing
    // is started.
    ClickableText(
        text = annotatedString,
        modifier = modifier,
        style = style.copy(color = primaryTextColor),
        onClick = { offset ->
            annotatedString.getStringAnnotations(URL_TAG, offset, offset).firstOrNull()?.let { annotation ->
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(annotation.item)))
            }
        }
    )
}

/**
 * Walks every match of Android's WEB_URL pattern in order of appearance, keeping start (inclusive)
 * and end (exclusive) offsets; text with no match gives an empty list.
 */
private fun extractLinks(text: String): List<LinkInfos> {
    val matcher = Patterns.WEB_URL.matcher(text)
    val links = mutableListOf<LinkInfos>()
    while (matcher.find()) {
        val url = matcher.group()
        links.add(
            LinkInfos(
                url = if (url.contains("://")) url else "https://$url",
                start = matcher.start(),
                end = matcher.end()
            )
        )
    }
    return links
}
