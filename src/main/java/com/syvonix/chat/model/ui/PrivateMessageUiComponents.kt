/*
 * Holds the four corner radii and four paddings, in Dp, that shape one private-message bubble; the
 * fields are mutable vars.
 */
package com.syvonix.chat.model.ui

import androidx.compose.ui.unit.Dp

data class PrivateMessageUiComponents(
    var topStartBubbleCorner: Dp,
    var topEndBubbleCorner: Dp,
    var bottomStartBubbleCorner: Dp,
    var bottomEndBubbleCorner: Dp,
    var paddingStart: Dp,
    var paddingTop: Dp,
    var paddingEnd: Dp,
    var paddingBottom: Dp,
)
