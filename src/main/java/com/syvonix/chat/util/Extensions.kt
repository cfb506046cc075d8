/*
 * Small UI helpers: a color parse with a fallback, scroll direction for a Compose lazy list, and
 * the second colon-separated part of an id.
 */
package com.syvonix.chat.util

import android.graphics.Color
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color as ComposeColor

fun String.getColorFromString(defaultColor: ComposeColor): ComposeColor {
    var color = defaultColor
    try {
        // Color.parseColor throws on input it cannot read, and the catch keeps defaultColor.
        color = ComposeColor(Color.parseColor(this))
    } catch (e: Exception) {
        // unparsable color string: keep the default color
    }

    return color
}


@Composable
fun LazyListState.isScrollingUp(): Boolean {

    // Keyed on this list state; each evaluation compares the stored position with the current one
    // and then overwrites it, so the direction is relative to the last read, and no movement
    // counts as scrolling up.
    val previousIndex = remember(this) { mutableStateOf(firstVisibleItemIndex) }
    val previousScrollOffset = remember(this) { mutableStateOf(firstVisibleItemScrollOffset) }
    return remember(this) {
        derivedStateOf {
            if (previousIndex.value != firstVisibleItemIndex) {
                previousIndex.value > firstVisibleItemIndex
            } else {
                previousScrollOffset.value >= firstVisibleItemScrollOffset
            }.also {
                previousIndex.value = firstVisibleItemIndex
                previousScrollOffset.value = firstVisibleItemScrollOffset
            }
        }
    }.value
}

fun String.getIdFromCid(): String {
    return try {
        // "a:b:c" gives "b"; without a colon index 1 is out of bounds, so the whole string is
        // returned.
        this.split(":")[1]
    } catch (e: Exception) {
        this
    }
}
