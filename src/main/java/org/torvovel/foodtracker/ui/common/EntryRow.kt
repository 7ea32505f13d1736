/*
 * Renders one list entry as a horizontal row: a remove control or a same-width spacer, a weighted
 * name column, a serving pill and an optional trailing label. The caller owns all state, and the
 * row only forwards remove, multiplier and unknown-toggle events through the callbacks it is
 * given. Incomplete entries show an UnknownFlag beside the name, and the name also becomes a tap
 * target for that toggle when a handler is supplied.
 */
package org.torvovel.foodtracker.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * One row in a list of entries.
 *
 * Layout: optional remove button at left, the name (which optionally turns
 * into a toggle target = UnknownFlag), an optional subtitle slot below the
 * name, the serving pill, and optional trailing text.
 */
@Composable
fun EntryRow(
    name: String,
    removable: Boolean,
    onRemove: () -> Unit,
    multiplier: Double,
    editableMultiplier: Boolean,
    onMultiplierChange: (Double) -> Unit,
    trailingLabel: String? = null,
    subtitle: (@Composable () -> Unit)? = null,
    incomplete: Boolean = false,
    onToggleUnknown: (() -> Unit)? = null,
) {
    Row(
        Modifier.fillMaxWidth().padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        if (removable) {
            IconButton(onRemove, modifier = Modifier.size(20.dp)) {
                Icon(Icons.Filled.Close, contentDescription = "Remove")
            }
        } else {
            // Matches the 20dp remove button so names line up whether or not a row is removable.
            Spacer(Modifier.width(20.dp))
        }
        // Weight 1f lets the name column take the leftover width, which pushes the pill and
        // trailing label to the right edge.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // The name is clickable only when the entry is incomplete and a toggle handler
                // exists; otherwise tapping it does nothing.
                val namePart = if (incomplete && onToggleUnknown != null) {
                    Modifier.weight(1f).clickable(onClick = onToggleUnknown)
                } else {
                    Modifier.weight(1f)
                }
                Text(
                    name,
                    modifier = namePart,
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The flag appears for every incomplete entry, so it receives null here when no
                // handler was passed.
                if (incomplete) UnknownFlag(onClick = onToggleUnknown)
            }
            subtitle?.invoke()
        }
        // The pill gets the caller's multiplier and callback directly, and the row keeps no copy
        // of either.
        ServingPill(multiplier, editableMultiplier, onMultiplierChange)
        if (trailingLabel != null) {
            Text(
                trailingLabel,
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
