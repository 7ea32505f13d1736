/*
 * Builds the app's Material 3 type scale by taking the default Typography and swapping the font
 * family of all fifteen styles to Jost, keeping each size, weight and line height.
 */
package org.torvovel.foodtracker.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import org.torvovel.foodtracker.R

/**
 * Only one font file is listed, so every weight asked for, such as bold titles, is drawn from it.
 */
private val Jost = FontFamily(Font(R.font.jost))

/**
 * Source of the stock sizes and weights copied below.
 */
private val Default = Typography()

/** Material's type scale, set in Jost. */
val Typography = Typography(
    displayLarge = Default.displayLarge.copy(fontFamily = Jost),
    displayMedium = Default.displayMedium.copy(fontFamily = Jost),
    displaySmall = Default.displaySmall.copy(fontFamily = Jost),
    headlineLarge = Default.headlineLarge.copy(fontFamily = Jost),
    headlineMedium = Default.headlineMedium.copy(fontFamily = Jost),
    headlineSmall = Default.headlineSmall.copy(fontFamily = Jost),
    titleLarge = Default.titleLarge.copy(fontFamily = Jost),
    titleMedium = Default.titleMedium.copy(fontFamily = Jost),
    titleSmall = Default.titleSmall.copy(fontFamily = Jost),
    bodyLarge = Default.bodyLarge.copy(fontFamily = Jost),
    bodyMedium = Default.bodyMedium.copy(fontFamily = Jost),
    bodySmall = Default.bodySmall.copy(fontFamily = Jost),
    labelLarge = Default.labelLarge.copy(fontFamily = Jost),
    labelMedium = Default.labelMedium.copy(fontFamily = Jost),
    labelSmall = Default.labelSmall.copy(fontFamily = Jost),
)
