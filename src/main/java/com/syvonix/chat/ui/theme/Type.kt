/*
 * Builds the Material typographies for the chat screens from one shared set of text styles; the
 * sets differ only in the h3 title size.
 */
package com.syvonix.chat.ui.theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.syvonix.common_resources.fonts.laNordFamily

/**
 * Every style uses laNordFamily and only h3 varies: titleSize 24 gives a 24.sp h3, while h4 stays
 * 18.sp and h5 stays 16.sp.
 */
private fun laNordTypography(titleSize: Int) = Typography(
    h3 = TextStyle(fontFamily = laNordFamily, fontWeight = FontWeight.Bold, fontSize = titleSize.sp),
    h4 = TextStyle(fontFamily = laNordFamily, fontWeight = FontWeight.Bold, fontSize = 18.sp),
    h5 = TextStyle(fontFamily = laNordFamily, fontWeight = FontWeight.SemiBold, fontSize = 16.sp),
    h6 = TextStyle(fontFamily = laNordFamily, fontWeight = FontWeight.SemiBold, fontSize = 14.sp),
    subtitle1 = TextStyle(fontFamily = laNordFamily, fontWeight = FontWeight.Medium, fontSize = 14.sp),
    subtitle2 = TextStyle(fontFamily = laNordFamily, fontWeight = FontWeight.Medium, fontSize = 12.sp),
    body1 = TextStyle(fontFamily = laNordFamily, fontWeight = FontWeight.Normal, fontSize = 14.sp),
    body2 = TextStyle(fontFamily = laNordFamily, fontWeight = FontWeight.Normal, fontSize = 12.sp),
    button = TextStyle(fontFamily = laNordFamily, fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
)

/**
 * Larger title than the chat sets: 24 against 20.
 */
val channelsTypography = laNordTypography(titleSize = 24)

val chatTypography = laNordTypography(titleSize = 20)

/**
 * Same sizes as chatTypography, kept as a separate value.
 */
val sessionChatTypography = laNordTypography(titleSize = 20)
