/*
 * Shared font family, mapped to the platform's generic sans-serif family.
 */
package com.syvonix.common_resources.fonts

import androidx.compose.ui.text.font.FontFamily

val laNordFamily: FontFamily = FontFamily.SansSerif
