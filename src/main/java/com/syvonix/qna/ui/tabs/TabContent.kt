/*
 * Draws the screen of the tab at index page; a page outside the list throws.
 */
package com.syvonix.qna.ui.tabs

import androidx.compose.runtime.Composable

@Composable
fun TabContent(tabItems: List<TabItem>, page: Int) {
    tabItems[page].screen()
}
