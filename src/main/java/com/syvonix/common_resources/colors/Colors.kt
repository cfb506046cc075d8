/*
 * Shared Compose colour constants written as 0xAARRGGBB longs; every alpha byte is FF, so all are
 * fully opaque. enabledSendingButton, newMessageBackground and brushColor hold the same value, so
 * changing one leaves the others as they are.
 */
package com.syvonix.common_resources.colors

import androidx.compose.ui.graphics.Color

val g10 = Color(0xFF1A1A1A)
val grey300 = Color(0xFFE0E0E0)
val grey400 = Color(0xFFBDBDBD)
val grey500 = Color(0xFF9E9E9E)
val grey600 = Color(0xFF757575)
val grey700 = Color(0xFF616161)
val grey800 = Color(0xFF424242)
val greyBlack = Color(0xFF212121)
val greyBorder = Color(0xFFDADADA)
val offWhite100 = Color(0xFFFAFAFA)
val offWhite200 = Color(0xFFF3F3F3)
val enabledSendingButton = Color(0xFF70C8B0)
val linkColor = Color(0xFF1E88E5)
val newMessageBackground = Color(0xFF70C8B0)
val purpleBackground = Color(0xFF6A4C93)
val questionDividerColor = Color(0xFFE6E6E6)
val redUnreadMessage = Color(0xFFE53935)
val brushColor = Color(0xFF70C8B0)
val red500 = Color(0xFFF44336)
val green100 = Color(0xFF4CAF50)
