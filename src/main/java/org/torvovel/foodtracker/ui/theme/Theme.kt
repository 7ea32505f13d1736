/*
 * Builds the Material 3 light and dark colour schemes from the palette constants and wraps content
 * in a MaterialTheme using one of them. Both schemes are created once at file level, so
 * FoodTrackerTheme only picks between two existing objects on each call. The dark flag defaults to
 * the system setting.
 */
package org.torvovel.foodtracker.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Roles not passed here keep lightColorScheme's defaults, and each container role pairs a pale
 * tint fill with the darker brand or accent colour for its content.
 */
private val LightColors = lightColorScheme(
    primary              = LightBrand,
    onPrimary            = Color.White,
    primaryContainer     = LightBrandTint,
    onPrimaryContainer   = LightBrandDark,
    secondary            = LightAccent,
    onSecondary          = Color.White,
    secondaryContainer   = LightAccentTint,
    onSecondaryContainer = LightAccent,
    background           = LightBg,
    onBackground         = LightText,
    surface              = LightSurface,
    onSurface            = LightText,
    surfaceVariant       = LightSurface2,
    onSurfaceVariant     = LightTextMuted,
    error                = ErrorRed,
    outline              = LightBorder,
)

/**
 * Content on primary and secondary is a near-black rather than white, against the lighter
 * dark-mode brand and accent.
 */
private val DarkColors = darkColorScheme(
    primary              = DarkBrand,
    onPrimary            = Color(0xFF141815),
    primaryContainer     = DarkBrandTint,
    onPrimaryContainer   = DarkBrand,
    secondary            = DarkAccent,
    onSecondary          = Color(0xFF141815),
    secondaryContainer   = DarkAccentTint,
    onSecondaryContainer = DarkAccent,
    background           = DarkBg,
    onBackground         = DarkText,
    surface              = DarkSurface,
    onSurface            = DarkText,
    surfaceVariant       = DarkSurface2,
    onSurfaceVariant     = DarkTextMuted,
    error                = ErrorRed,
    outline              = DarkBorder,
)

@Composable
fun FoodTrackerTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // Only the colour scheme depends on darkTheme, and typography is the same in both modes.
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColors else LightColors,
        typography  = Typography,
        content     = content,
    )
}
