/*
 * Fixed ARGB colour constants: a light and a dark palette with matching roles (background,
 * surfaces, text, border, brand, accent), one error red and two standalone macro colours.
 */
package org.torvovel.foodtracker.ui.theme

import androidx.compose.ui.graphics.Color

/** Light palette. */
val LightBg         = Color(0xFFF6F5F1)
/**
 * Each value is written as 0xAARRGGBB, so the leading FF alpha makes every colour here fully
 * opaque.
 */
val LightSurface    = Color(0xFFFFFFFF)
val LightSurface2   = Color(0xFFF0EFE9)
val LightText       = Color(0xFF1C231F)
val LightTextMuted  = Color(0xFF6B7269)
val LightBorder     = Color(0xFFE4E2DA)
val LightBrand      = Color(0xFFD9661D)
val LightBrandDark  = Color(0xFFA84F16)
val LightBrandTint  = Color(0xFFFBE6D3)
val LightAccent     = Color(0xFF1F8A6F)
val LightAccentTint = Color(0xFFDCF1EA)

/** Dark palette. */
val DarkBg         = Color(0xFF303030)
val DarkSurface    = Color(0xFF3A3A3A)
val DarkSurface2   = Color(0xFF454545)
val DarkText       = Color(0xFFD0D0D0)
val DarkTextMuted  = Color(0xFFA0A0A0)
val DarkBorder     = Color(0xFF505050)
val DarkBrand      = Color(0xFFEA8B4A)
val DarkBrandDark  = Color(0xFFD9661D)
val DarkBrandTint  = Color(0xFF3A2416)
val DarkAccent     = Color(0xFF34B795)
val DarkAccentTint = Color(0xFF16332A)

/** Red used as the error colour in both themes. */
val ErrorRed       = Color(0xFFC0392B)

/**
 * Neither colour scheme in Theme.kt references these two colours.
 */
val MacroCarbsTeal     = Color(0xFF26A6A6)
val MacroProteinPurple = Color(0xFF9C309C)
