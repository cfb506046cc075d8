/*
 * Draws a horizontally scrollable row of tab labels tied to a shared accompanist PagerState, whose
 * current page decides which tab looks selected. Tabs places one TabButton per item and passes the
 * item's list position as its page index. Each TabButton keeps its own pressed flag for a
 * highlight colour. On tap it calls onTabClick and then launches an animated pager scroll to its
 * page.
 */
package com.syvonix.qna.ui.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

import com.syvonix.qna.theme.QnaColorsUiModel
import com.syvonix.qna.theme.mainPadding
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.launch

@Composable
fun TabButton(
    text: String,
    qnaColors: QnaColorsUiModel,
    pagerState: PagerState,
    index: Int,
    onTabClick: (page: Int) -> Unit
) {
    // onTap is not a suspend lambda, so the suspend animateScrollToPage needs this
    // composition-bound scope.
    val scope = rememberCoroutineScope()
    val isSelected = pagerState.currentPage == index
    // Remembered so the flag survives recomposition; reading it in the colour choice redraws the
    // label on every press change.
    val isPressed = remember { mutableStateOf(false) }
    // Intrinsic max width sizes the column to its text, so the underline's fillMaxWidth spans
    // exactly the label.
    val modifier = Modifier
        .pointerInput(Unit) {
            // onTap fires after release, and onTabClick runs before the animation starts, so the
            // callback still sees the old currentPage.
            detectTapGestures(
                // Keep the pressed highlight while the pointer is down
                onPress = {
                    isPressed.value = true
                    tryAwaitRelease()
                    isPressed.value = false
                },
                onTap = {
                    onTabClick(index)
                    scope.launch { pagerState.animateScrollToPage(index) }
                }
            )
        }
        .width(IntrinsicSize.Max)
        .fillMaxHeight()
        .padding(end = 24.dp)

    // Pressed wins over selected: pressing an unselected tab shows mainColorLighten, and releasing
    // it shows secondary again until the pager reaches that page.
    val mainColorLighten = qnaColors.mainColorLighten
    val color = if (isPressed.value) mainColorLighten else
        if (isSelected) qnaColors.mainColor else MaterialTheme.colors.secondary
    // Selected gives 4dp text padding plus 7dp spacer padding plus a 2dp line, which is 13dp, the
    // same as the unselected padding, so labels stay level.
    val bottomPadding = if (isSelected) 4.dp else 13.dp

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(bottom = bottomPadding),
            color = color,
            style = MaterialTheme.typography.subtitle1
        )
        if (isSelected) {
            Spacer(
                modifier = Modifier
                    .padding(bottom = 7.dp)
                    .height(2.dp)
                    .fillMaxWidth()
                    .background(color = color)
            )
        }
    }
}

@Composable
fun Tabs(
    tabs: List<TabItem>,
    pagerState: PagerState,
    qnaColors: QnaColorsUiModel,
    onTabClick: (page: Int) -> Unit
) {
    // Padding comes before horizontalScroll, so the start inset stays fixed while the tabs scroll.
    val modifier = Modifier
        .height(50.dp)
        .fillMaxWidth()
        .padding(start = mainPadding)
        .horizontalScroll(rememberScrollState())
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Bottom
    ) {
        // Page indexes come from list positions, so the tabs' order must match the pager's pages.
        tabs.forEachIndexed { idx, item ->
            TabButton(item.title, qnaColors, pagerState, idx, onTabClick)
        }
    }
}
