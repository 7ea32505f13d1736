/*
 * Draws a 16dp purple circle with a bold white "!" centered inside it, and makes it clickable only
 * when a handler is passed in. The modifiers apply in a fixed order: first the caller's modifier,
 * then the size and background, then the optional click.
 */
package org.torvovel.foodtracker.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.torvovel.foodtracker.ui.theme.MacroProteinPurple

@Composable
fun UnknownFlag(
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, so any padding it adds sits outside the purple circle.
    val flagModifier = modifier
        .size(16.dp)
        .background(MacroProteinPurple, CircleShape)
    // When onClick is null, no clickable modifier is added, so the flag takes no clicks and shows
    // no ripple.
    val clickModifier =
        if (onClick != null) flagModifier.clickable { onClick() }
        else flagModifier
    Box(
        contentAlignment = Alignment.Center,
        modifier = clickModifier,
    ) {
        // The theme's labelSmall style sets the text size, and the explicit color and weight here
        // override that style's values.
        Text(
            text = "!",
            color = Color.White,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
