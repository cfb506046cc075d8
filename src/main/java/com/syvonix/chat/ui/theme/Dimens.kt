/*
 * Standard 16dp inset shared by the chat views.
 */
package com.syvonix.chat.ui.theme

import androidx.compose.ui.unit.dp

val mainPadding = 16.dp
