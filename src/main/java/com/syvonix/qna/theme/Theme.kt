/*
 * Wraps Q&A content in a Material theme with a fixed light palette of shared greys and
 * laNordFamily text styles. The palette does not follow the colours sent from React Native. Those
 * colours reach screens separately through QnaColorsUiModel, which components read for accents
 * such as button backgrounds, cursors and switch thumbs.
 */
package com.syvonix.qna.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.syvonix.common_resources.colors.grey300
import com.syvonix.common_resources.colors.grey500
import com.syvonix.common_resources.colors.grey600
import com.syvonix.common_resources.colors.grey800
import com.syvonix.common_resources.colors.greyBlack
import com.syvonix.common_resources.colors.offWhite200
import com.syvonix.common_resources.fonts.laNordFamily

/**
 * Screens read these roles by name: primary for titles and labels, background for screen fill, and
 * onSurface for the dividers between questions. Changing a role here changes all of those uses.
 */
private val QnaColorPalette = lightColors(
    primary = greyBlack,
    secondary = grey600,
    secondaryVariant = grey500,
    background = Color.White,
    surface = offWhite200,
    error = grey800,
    onPrimary = Color.White,
    onSurface = grey300,
)

/**
 * Only these styles are set; every other Typography role keeps the Material default font instead
 * of laNordFamily.
 */
private val qnaTypography = Typography(
    h4 = TextStyle(fontFamily = laNordFamily, fontWeight = FontWeight.Bold, fontSize = 14.sp),
    h6 = TextStyle(fontFamily = laNordFamily, fontWeight = FontWeight.SemiBold, fontSize = 12.sp),
    subtitle1 = TextStyle(fontFamily = laNordFamily, fontWeight = FontWeight.SemiBold, fontSize = 16.sp),
    subtitle2 = TextStyle(fontFamily = laNordFamily, fontWeight = FontWeight.Medium, fontSize = 14.sp),
    body2 = TextStyle(fontFamily = laNordFamily, fontWeight = FontWeight.Normal, fontSize = 14.sp),
    caption = TextStyle(fontFamily = laNordFamily, fontWeight = FontWeight.Normal, fontSize = 12.sp),
    overline = TextStyle(fontFamily = laNordFamily, fontWeight = FontWeight.Normal, fontSize = 12.sp),
    button = TextStyle(fontFamily = laNordFamily, fontWeight = FontWeight.SemiBold, fontSize = 14.sp),
)

@Composable
fun QnaTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colors = QnaColorPalette,
        typography = qnaTypography,
        content = content,
    )
}
