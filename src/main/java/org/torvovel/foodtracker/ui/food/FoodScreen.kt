/*
 * Renders the foods tab as a Compose screen that keeps its search text and editor-dialog state
 * locally and derives the visible list from the catalog and the query. Row taps and the add button
 * both fill the same three state values (draft, isEdit, dialogOpen), which FoodFormDialog then
 * reads and replaces through its callbacks. Save and delete run on a coroutine scope tied to this
 * composable and close the dialog only after the repository call returns. The id map built from
 * the catalog feeds both the calorie figure on each row and the dialog.
 */
package org.torvovel.foodtracker.ui.food

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import org.torvovel.foodtracker.data.repo.FoodDraft
import org.torvovel.foodtracker.data.repo.FoodRepository
import org.torvovel.foodtracker.domain.CatalogFood
import org.torvovel.foodtracker.domain.computeMacros
import org.torvovel.foodtracker.domain.searchFoods

/**
 * The foods tab: a searchable, alphabetical catalog. Stub entries
 * (saved but missing data) are flagged and sorted to the top; tapping
 * any row opens the editor for that food.
 */
@Composable
fun FoodScreen(
    userId: String,
    catalog: List<CatalogFood>,
    foodRepository: FoodRepository,
) {
    var query by remember { mutableStateOf("") }
    // dialogOpen, isEdit and draft are always set together by each opener, so the dialog never
    // shows a draft left over from a different mode.
    var dialogOpen by remember { mutableStateOf(false) }
    var isEdit by remember { mutableStateOf(false) }
    var draft by remember { mutableStateOf(FoodDraft()) }
    // Rebuilt only when a different catalog list is passed in; with duplicate ids, associateBy
    // keeps the last entry for that id.
    val byId = remember(catalog) { catalog.associateBy { it.id } }
    // The scope is cancelled when FoodScreen leaves composition, so a pending save or delete may
    // not reach its dialogOpen = false step.
    val scope = rememberCoroutineScope()

    // Missing-info entries first, then alphabetical by name.
    val results: List<CatalogFood> =
        remember(query, catalog) {
            // A blank query (empty or only whitespace) lists the whole catalog; descending on a
            // Boolean puts true first, and lowercasing makes the name order case-insensitive, e.g.
            // Apple (complete), banana (incomplete), Cherry (incomplete) becomes banana, Cherry,
            // Apple.
            if (query.isBlank()) {
                catalog.sortedWith(
                    compareByDescending<CatalogFood> { it.incomplete }
                        .thenBy { it.name.lowercase() },
                )
            } else {
                // A non-blank query shows at most 50 hits in the order searchFoods returns them,
                // so the incomplete-first sort does not apply here; map unwraps each hit to its
                // food.
                searchFoods(query, catalog, limit = 50).map { it.food }
            }
        }

    val primary = MaterialTheme.colorScheme.primary

    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top) {
            // Themed header.
            Surface(color = primary) {}
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                placeholder = { Text("Search foods") },
                singleLine = true,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(14.dp),
                shape = RoundedCornerShape(26.dp),
            )
            // With a non-empty catalog and a blank query the list is never empty, so "No foods
            // match." appears only while a query is typed.
            if (results.isEmpty()) {
                Column(
                    Modifier
                        .fillMaxSize()
                        .padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center,
                ) {
                    Text("🔍", style = MaterialTheme.typography.displayMedium)
                    Text(
                        if (catalog.isEmpty()) {
                            "No foods yet — tap + to add one."
                        } else {
                            "No foods match."
                        },
                    )
                }
            } else {
                // The large bottom padding lets the last rows scroll up past the floating add
                // button, which is drawn over the list.
                LazyColumn(
                    contentPadding = PaddingValues(start = 14.dp, end = 14.dp, bottom = 96.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Keying rows by id keeps each row's identity across re-sorts and filtering;
                    // LazyColumn requires these keys to be unique within results.
                    items(results, key = { it.id }) { item ->
                        Card(
                            onClick = {
                                draft = FoodDraft.fromCatalogFood(item)
                                isEdit = true
                                dialogOpen = true
                            },
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(18.dp),
                        ) {
                            Row(
                                Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Column(Modifier.weight(1f)) {
                                    Text(
                                        item.name,
                                        style = MaterialTheme.typography.titleMedium,
                                    )
                                    // Calories are recomputed from the food and the id map on each
                                    // composition and rounded to the nearest whole number, halves
                                    // up (12.5 gives 13); weight-based foods read "per <serving>",
                                    // others "<serving> serving".
                                    Text(
                                        "${Math.round(computeMacros(item, byId).kcal)} cal · " +
                                            if (item.usesWeight) {
                                                "per ${item.serving}"
                                            } else {
                                                "${item.serving} serving"
                                            },
                                        style = MaterialTheme.typography.bodySmall,
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    )
                                }
                                Spacer(Modifier.width(10.dp))
                                // The badge is shown only for incomplete foods, the same flag that
                                // moves them to the top of the unfiltered list.
                                if (item.incomplete) {
                                    Surface(
                                        shape = RoundedCornerShape(999.dp),
                                        color = Color(0x33F2A900),
                                    ) {
                                        Text(
                                            "needs data",
                                            color = Color(0xFF9A6A00),
                                            style = MaterialTheme.typography.labelSmall,
                                            modifier = Modifier.padding(
                                                horizontal = 10.dp,
                                                vertical = 4.dp,
                                            ),
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The button sits after the Column in the Box, so it is drawn above the list; it starts a
        // new food with an empty draft in add mode.
        FloatingActionButton(
            onClick = {
                draft = FoodDraft()
                isEdit = false
                dialogOpen = true
            },
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(20.dp),
            containerColor = primary,
            contentColor = Color.White,
        ) {
            Text(
                "+",
                style = MaterialTheme.typography.headlineSmall,
                color = Color.White,
            )
        }
    }

    // Dismissing only clears the flag; the draft stays in state until the next row tap or add
    // button replaces it.
    if (dialogOpen) {
        FoodFormDialog(
            draft = draft,
            isEditingExisting = isEdit,
            catalog = catalog,
            catalogById = byId,
            onDraftChange = { draft = it },
            onDismiss = { dialogOpen = false },
            onSave = {
                scope.launch {
                    // The draft is read when the coroutine runs, after any last edits.
                    foodRepository.save(userId, draft)
                    // Reached only after save returns normally, so the dialog stays open while the
                    // save is in progress or if it throws.
                    dialogOpen = false
                }
            },
            onDelete = {
                draft.id?.let { id ->
                    scope.launch {
                        // Delete needs a saved id.
                        foodRepository.delete(id)
                        // Like save, the dialog closes only once delete has completed.
                        dialogOpen = false
                    }
                }
            },
        )
    }
}
