/*
 * Defines three Material themes, each wrapping composable content in a MaterialTheme built from a
 * private color palette pair, its own typography and the shared shapes value. Each theme function
 * picks the dark palette when darkTheme is true and the light palette otherwise, and darkTheme
 * defaults to the system dark mode setting. Within each pair the explicitly set colors are
 * identical, so switching mode changes only the isLight flag and the default colors Material
 * supplies for slots left unset.
 */
package com.syvonix.chat.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.syvonix.common_resources.colors.g10
import com.syvonix.common_resources.colors.grey300
import com.syvonix.common_resources.colors.grey500
import com.syvonix.common_resources.colors.grey600
import com.syvonix.common_resources.colors.grey700
import com.syvonix.common_resources.colors.grey800
import com.syvonix.common_resources.colors.greyBlack
import com.syvonix.common_resources.colors.offWhite100
import com.syvonix.common_resources.colors.offWhite200

/**
 * Sets error and onError, unlike the Chat and SessionChat palettes, which leave those slots to
 * Material defaults.
 */
private val ChannelsDarkColorPalette = darkColors(
    primary = grey700,
    primaryVariant = g10,
    secondary = grey600,
    secondaryVariant = grey500,
    background = offWhite100,
    surface = offWhite200,
    error = grey800,
    onPrimary = Color.White,
    onSurface = greyBlack,
    onError = g10,
)

/**
 * Same explicit values as the dark palette; lightColors marks it light and fills unset slots such
 * as onBackground with light defaults.
 */
private val ChannelsLightColorPalette = lightColors(
    primary = grey700,
    primaryVariant = g10,
    secondary = grey600,
    secondaryVariant = grey500,
    background = offWhite100,
    surface = offWhite200,
    error = grey800,
    onPrimary = Color.White,
    onSurface = greyBlack,
    onError = g10,
)

/**
 * Adds onBackground but leaves error, onError and onSecondary to darkColors defaults.
 */
private val ChatDarkColorPalette = darkColors(
    primary = grey700,
    primaryVariant = g10,
    secondary = grey600,
    secondaryVariant = grey500,
    background = offWhite100,
    surface = offWhite200,
    onPrimary = Color.White,
    onBackground = grey300,
    onSurface = grey800,
)

private val ChatLightColorPalette = lightColors(
    primary = grey700,
    primaryVariant = g10,
    secondary = grey600,
    secondaryVariant = grey500,
    background = offWhite100,
    surface = offWhite200,
    onPrimary = Color.White,
    onBackground = grey300,
    onSurface = grey800,

)

/**
 * Background and surface share offWhite100, and secondary equals secondaryVariant, so those pairs
 * render alike.
 */
private val SessionChatDarkColorPalette = darkColors(
    primary = grey800,
    primaryVariant = Color.Black,
    secondary = grey500,
    secondaryVariant = grey500,
    background = offWhite100,
    surface = offWhite100,
    onPrimary = Color.White,
)

private val SessionChatLightColorPalette = lightColors(
    primary = grey800,
    primaryVariant = Color.Black,
    secondary = grey500,
    secondaryVariant = grey500,
    background = offWhite100,
    surface = offWhite100,
    onPrimary = Color.White,
)

@Composable
fun ChannelsTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // Content reads these values through MaterialTheme's composition locals, and a new darkTheme
    // value swaps the palette on recomposition.
    MaterialTheme(
        colors = if (darkTheme) ChannelsDarkColorPalette else ChannelsLightColorPalette,
        typography = channelsTypography,
        shapes = shapes,
        content = content,
    )
}

@Composable
fun ChatTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    MaterialTheme(
        colors = if (darkTheme) ChatDarkColorPalette else ChatLightColorPalette,
        typography = chatTypography,
        shapes = shapes,
        content = content,
    )
}

@Composable
fun SessionChatTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    MaterialTheme(
        colors = if (darkTheme) SessionChatDarkColorPalette else SessionChatLightColorPalette,
        typography = sessionChatTypography,
        shapes = shapes,
        content = content,
    )
}
