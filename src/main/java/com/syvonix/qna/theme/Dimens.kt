/*
 * Shared spacing for the Q&A screens, 16 dp, used for side and outer padding.
 */
package com.syvonix.qna.theme

import androidx.compose.ui.unit.dp

val mainPadding = 16.dp
