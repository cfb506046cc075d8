/*
 * Places ReactionBubbleContainer over the full screen, opened from a point far past the right edge
 * and near the top. Checks that the bubble is kept inside the root's right edge and below the 56
 * dp toolbar. Clicking emoji reports reaction type names through the selection callback, in click
 * order. A tap near the bottom-left corner calls the dismiss callback.
 */
package com.syvonix.chat.uicomponents.views.reactions

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReactionBubbleContainerTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun bubbleStaysOnScreenBelowTheToolbar_reportsReactionNames_andATapOutsideDismisses() {
        val reactions = mutableListOf<String>()
        var dismissed = false
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            Box(Modifier.fillMaxSize()) {
                // Opened from a message at the right edge, near the top: the bubble would leave the screen
                ReactionBubbleContainer(true, 2000.dp, 20.dp, 56.dp, { dismissed = true }) { reactions += it }
            }
        }

        val laugh = compose.onNodeWithText("😂").getBoundsInRoot()
        assertTrue(laugh.right <= compose.onRoot().getBoundsInRoot().right)
        assertTrue(compose.onNodeWithText("👍").getBoundsInRoot().top >= 56.dp)

        compose.onNodeWithText("👍").performClick()
        // The heart is written with its emoji variation selector, which must match the bubble's
        // text exactly for the node to be found.
        compose.onNodeWithText("\u2764\uFE0F").performClick()
        // Types are names, as ReactionHelper and the messages' reaction counts use them
        assertEquals(listOf("like", "love"), reactions)

        // Five pixels in from the root's bottom-left corner, well away from the bubble near the
        // top right.
        compose.onRoot().performTouchInput { click(Offset(5f, height - 5f)) }
        assertTrue(dismissed)
    }
}
