package com.syvonix.qna.theme

import androidx.compose.ui.graphics.Color
import com.syvonix.qna.viewmodels.QnaViewModel

/**
 * Each colour falls back to its own default, so one bad string leaves the other two as sent.
 */
class QnaColorsUiModel(mainColor: String, buttonTextColor: String, colorLighten: String) {

    val mainColor: Color = mainColor.toQnaColor(QnaViewModel.DEFAULT_MAIN_COLOR)
    val buttonTextColor: Color = buttonTextColor.toQnaColor(QnaViewModel.DEFAULT_BUTTON_TEXT_COLOR)
    val mainColorLighten: Color = colorLighten.toQnaColor(QnaViewModel.DEFAULT_COLOR_LIGHTEN_COLOR)
}

// React Native may send an empty or unknown colour: the default is used then
private fun String.toQnaColor(default: String): Color = try {
    Color(android.graphics.Color.parseColor(this))
} catch (e: RuntimeException) {
    // The default is parsed outside the try, so a default that does not parse throws from here.
    Color(android.graphics.Color.parseColor(default))
}
