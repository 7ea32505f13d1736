package org.torvovel.foodtracker.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.torvovel.foodtracker.domain.CatalogFood
import org.torvovel.foodtracker.domain.SearchResult
import org.torvovel.foodtracker.domain.computeMacros

/** Suggestions under a search field: each food's name with the typed prefixes marked, and its kcal. */
@Composable
fun AutocompleteList(
    fragment: String,
    results: List<SearchResult>,
    catalogById: Map<String, CatalogFood>,
    onPick: (CatalogFood) -> Unit,
) {
    Surface(
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Column {
            if (results.isEmpty()) {
                Text(
                    "No matches",
                    modifier = Modifier.padding(12.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            results.forEach { result ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable { onPick(result.food) }
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        highlightedName(result.food.name, fragment, MaterialTheme.colorScheme.primary),
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Text(
                        "${Math.round(computeMacros(result.food, catalogById).kcal)} kcal",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
        }
    }
}
