/*
 * Renders a modal dialog that creates or edits a food held as a FoodDraft, while the caller owns
 * the draft. Every field edit builds a copy of the draft and passes it to onDraftChange, and the
 * dialog only shows the draft it is given back. A Simple/Recipe toggle switches the body between
 * two modes: simple mode shows four macro fields plus an optional micronutrient grid, and recipe
 * mode shows a component editor that searches the catalog, adds or removes components and shows a
 * live macro total. The dialog keeps only local UI state: the validation message, whether the
 * micronutrient section is open, and the component search text. The check button runs validate on
 * the current draft and calls onSave only when it passes; otherwise the message appears inline.
 */
package org.torvovel.foodtracker.ui.food

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import org.torvovel.foodtracker.data.entity.FoodKind
import org.torvovel.foodtracker.data.repo.FoodDraft
import org.torvovel.foodtracker.domain.CatalogFood
import org.torvovel.foodtracker.domain.FoodComponent
import org.torvovel.foodtracker.domain.MICRONUTRIENT_FIELDS
import org.torvovel.foodtracker.domain.Nutrients
import org.torvovel.foodtracker.domain.computeMacros
import org.torvovel.foodtracker.domain.parseComposerInput
import org.torvovel.foodtracker.domain.searchFoods
import org.torvovel.foodtracker.domain.wouldCreateCycle
import org.torvovel.foodtracker.ui.common.AutocompleteList
import org.torvovel.foodtracker.ui.common.EntryRow

@Composable
fun FoodFormDialog(
    draft: FoodDraft,
    isEditingExisting: Boolean,
    catalog: List<CatalogFood>,
    catalogById: Map<String, CatalogFood>,
    onDraftChange: (FoodDraft) -> Unit,
    onDismiss: () -> Unit,
    onSave: () -> Unit,
    onDelete: () -> Unit,
) {
    // Set only by the save button and cleared only by the kind toggle. Edits to the name, unit,
    // numbers or components leave a shown message in place until the next save attempt or kind
    // switch.
    var error by remember { mutableStateOf<String?>(null) }
    // Held here rather than inside AdvancedMicronutrients, which leaves composition while the kind
    // is Recipe, so the open or closed state survives switching kinds back and forth.
    var expanded by remember { mutableStateOf(false) }
    // Search text lives outside the draft, so it is never saved, and it stays in place across kind
    // switches.
    var componentQuery by remember { mutableStateOf("") }

    Dialog(onDismissRequest = onDismiss) {
        // The 560dp cap, together with the weighted middle column, keeps the title row and the
        // save row visible while the form between them scrolls.
        Card(modifier = Modifier.fillMaxWidth().heightIn(max = 560.dp)) {
            Column(modifier = Modifier.fillMaxWidth()) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 10.dp, top = 14.dp, bottom = 10.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        if (isEditingExisting) "Edit Food" else "Add Food",
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    TextButton(onClick = onDismiss) { Text("✕") }
                }
                HorizontalDivider()

                // weight(1f) gives this column the height left after the header and footer, and
                // verticalScroll lets the form run past it; padding comes after the scroll, so it
                // scrolls with the content.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The name is stored as typed, without trimming; validate rejects it only when
                    // it is blank or whitespace.
                    LabeledField("Name") {
                        OutlinedTextField(
                            value = draft.name,
                            onValueChange = { onDraftChange(draft.copy(name = it)) },
                            placeholder = { Text("e.g. Chicken breast") },
                            modifier = Modifier.fillMaxWidth(),
                            singleLine = true,
                        )
                    }
                    LabeledField("Serving unit") {
                        OutlinedTextField(
                            value = draft.unit,
                            onValueChange = { onDraftChange(draft.copy(unit = it)) },
                            placeholder = { Text("e.g. cup, cooked") },
                            modifier = Modifier.fillMaxWidth(),
                            singleLine = true,
                        )
                    }
                    // Clearing the error here matters because the component rule applies only to
                    // recipes, so a message about components would be wrong after switching to
                    // Simple.
                    KindToggle(
                        kind = draft.kind,
                        onKindChange = {
                            error = null
                            onDraftChange(draft.copy(kind = it))
                        },
                    )

                    // The toggle copies only the kind, so macro strings, micros and components all
                    // stay in the draft whichever branch is shown.
                    if (draft.kind == FoodKind.SIMPLE) {
                        SimpleFields(draft, onDraftChange)
                        AdvancedMicronutrients(
                            expanded = expanded,
                            onToggle = { expanded = !expanded },
                            draft = draft,
                            onDraftChange = onDraftChange,
                        )
                    } else {
                        RecipeFields(
                            draft = draft,
                            catalog = catalog,
                            catalogById = catalogById,
                            componentQuery = componentQuery,
                            onComponentQueryChange = { componentQuery = it },
                            onDraftChange = onDraftChange,
                        )
                    }

                    // The message sits at the end of the scrolling column, so on a long form the
                    // user may need to scroll down to see it.
                    error?.let {
                        Text(
                            text = it,
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(MaterialTheme.colorScheme.error.copy(alpha = 0.1f), RoundedCornerShape(10.dp))
                                .padding(10.dp),
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }

                HorizontalDivider()
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // With SpaceBetween, a lone child would sit at the start; the empty Spacer
                    // takes the first slot so the save button stays at the right end when there is
                    // no delete button.
                    if (isEditingExisting) {
                        TextButton(onClick = onDelete) {
                            Text("Delete food", color = Color(0xFFC03030))
                        }
                    } else {
                        Spacer(Modifier)
                    }
                    // Save goes through validate first. The dialog does not close itself; closing
                    // is left to onSave or onDismiss in the caller.
                    IconButton(
                        onClick = {
                            val v = validate(draft)
                            if (v != null) error = v else onSave()
                        },
                        modifier = Modifier
                            .size(36.dp)
                            .background(MaterialTheme.colorScheme.secondary, CircleShape),
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Check,
                            contentDescription = "Save",
                            tint = Color.White,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Returns the first failing rule in a fixed order (name, unit, then recipe components), or null
 * when all pass. For example, a draft with a blank name and a blank unit reports only "Name is
 * required.". Numeric fields are not checked, so a simple food with empty macro text passes.
 */
private fun validate(draft: FoodDraft): String? {
    if (draft.name.isBlank()) return "Name is required."
    if (draft.unit.isBlank()) return "Serving unit is required (e.g. \"cup, cooked\")."
    if (draft.kind == FoodKind.RECIPE && draft.components.isEmpty()) return "Add at least one component."
    return null
}

/**
 * Puts a small muted label above any content, matching the labels NumberFieldRow draws inline.
 */
@Composable
private fun LabeledField(label: String, content: @Composable () -> Unit) {
    Column {
        Text(
            label,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall,
        )
        content()
    }
}

/**
 * A two-segment control where each option takes half the width. Tapping the option that is already
 * selected still calls onKindChange, which clears the error and copies the same kind back.
 */
@Composable
private fun KindToggle(kind: FoodKind, onKindChange: (FoodKind) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(20.dp))
            .padding(3.dp),
    ) {
        // Destructures each kind and label pair; the label is display text only, and selection
        // compares the kind value.
        listOf(FoodKind.SIMPLE to "Simple", FoodKind.RECIPE to "Recipe").forEach { (value, label) ->
            val selected = kind == value
            Text(
                text = label,
                modifier = Modifier
                    .weight(1f)
                    .clickable { onKindChange(value) }
                    .run {
                        // run returns either the modifier with the pill background or the modifier
                        // unchanged. Because the background comes before the padding, the pill
                        // covers the 8dp vertical padding too.
                        if (selected) background(MaterialTheme.colorScheme.surface, RoundedCornerShape(16.dp)) else this
                    }
                    .padding(vertical = 8.dp),
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.Bold,
                color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}

@Composable
private fun SimpleFields(draft: FoodDraft, onDraftChange: (FoodDraft) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Macros are kept as raw strings in the draft, and nothing here parses them. The Decimal
        // keyboard type only picks the on-screen keyboard; it does not filter pasted or typed
        // characters.
        NumberFieldRow("Kcal", draft.kcal, { onDraftChange(draft.copy(kcal = it)) }, "Carbs (g)", draft.carbs, { onDraftChange(draft.copy(carbs = it)) })
        NumberFieldRow("Protein (g)", draft.protein, { onDraftChange(draft.copy(protein = it)) }, "Fat (g)", draft.fat, { onDraftChange(draft.copy(fat = it)) })
    }
}

/**
 * Two equal-weight columns, each with a label and a single-line decimal field, so the two inputs
 * always share the row evenly.
 */
@Composable
private fun NumberFieldRow(
    label1: String, value1: String, onChange1: (String) -> Unit,
    label2: String, value2: String, onChange2: (String) -> Unit,
) {
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
        Column(modifier = Modifier.weight(1f)) {
            Text(label1, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
            OutlinedTextField(
                value = value1,
                onValueChange = onChange1,
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            )
        }
        Column(modifier = Modifier.weight(1f)) {
            Text(label2, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
            OutlinedTextField(
                value = value2,
                onValueChange = onChange2,
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            )
        }
    }
}

@Composable
private fun AdvancedMicronutrients(
    expanded: Boolean,
    onToggle: () -> Unit,
    draft: FoodDraft,
    onDraftChange: (FoodDraft) -> Unit,
) {
    // The header text is the only toggle, and it flips state owned by FoodFormDialog through
    // onToggle.
    Column {
        Text(
            text = (if (expanded) "▾ " else "▸ ") + "Advanced (micronutrients)",
            modifier = Modifier
                .clickable(onClick = onToggle)
                .padding(vertical = 4.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelMedium,
        )
        if (expanded) {
            Column(
                modifier = Modifier.padding(top = 6.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // chunked(2) pairs the fields into rows; a list of five fields gives rows of 2, 2
                // and 1, and the 1 case gets the filler column below.
                MICRONUTRIENT_FIELDS.chunked(2).forEach { row ->
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                        row.forEach { field ->
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    "${field.label} (${field.unit})",
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.labelSmall,
                                )
                                // A key absent from micros shows as empty. Editing adds or
                                // replaces that key through map plus, and clearing the text stores
                                // an empty string rather than removing the key.
                                OutlinedTextField(
                                    value = draft.micros[field.key] ?: "",
                                    onValueChange = { onDraftChange(draft.copy(micros = draft.micros + (field.key to it))) },
                                    modifier = Modifier.fillMaxWidth(),
                                    singleLine = true,
                                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                                )
                            }
                        }
                        // Keeps a lone last field at half width
                        if (row.size == 1) Column(modifier = Modifier.weight(1f)) {}
                    }
                }
            }
        }
    }
}

@Composable
private fun RecipeFields(
    draft: FoodDraft,
    catalog: List<CatalogFood>,
    catalogById: Map<String, CatalogFood>,
    componentQuery: String,
    onComponentQueryChange: (String) -> Unit,
    onDraftChange: (FoodDraft) -> Unit,
) {
    // Parsing reruns only when the query text changes, giving a search fragment and an optional
    // multiplier.
    val input = remember(componentQuery) { parseComposerInput(componentQuery) }
    // Hides the food itself, foods that would form a cycle and foods already added
    val results = remember(input.fragment, catalog, draft.components, draft.id) {
        if (input.fragment.isBlank()) emptyList() else {
            searchFoods(input.fragment, catalog, 8).filter { r ->
                val id = r.food.id
                (draft.id == null || id != draft.id) &&
                    (draft.id == null || !wouldCreateCycle(draft.id, id, catalogById)) &&
                    draft.components.none { it.componentFoodId == id }
            }
        }
    }

    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text("Components", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
        // An empty list here is the same state that makes validate reject a recipe.
        if (draft.components.isEmpty()) {
            Text(
                "No components yet — search below to add some.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        } else {
            // Components are identified by componentFoodId, so removal and quantity edits match on
            // it. The search filter that hides foods already added keeps each id unique, which
            // stops one edit from hitting two rows.
            draft.components.forEach { comp ->
                val food = catalogById[comp.componentFoodId]
                // The true flags and the two callbacks follow EntryRow's positional order: remove
                // drops this id from the list, and a new quantity replaces only the matching
                // component through copy.
                EntryRow(
                    food?.name ?: "(missing food)",
                    true,
                    { onDraftChange(draft.copy(components = draft.components.filterNot { it.componentFoodId == comp.componentFoodId })) },
                    comp.quantity,
                    true,
                    { q: Double -> onDraftChange(draft.copy(components = draft.components.map { if (it.componentFoodId == comp.componentFoodId) it.copy(quantity = q) else it })) },
                )
            }
        }
        LabeledField("Add component") {
            OutlinedTextField(
                value = componentQuery,
                onValueChange = onComponentQueryChange,
                placeholder = { Text("Search or &Recipe 1.3") },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
            )
        }
        // The list shows only while the fragment is non-blank. Picking a food clears the query,
        // which empties the fragment and hides the list again.
        if (input.fragment.isNotBlank()) {
            AutocompleteList(
                input.fragment,
                results,
                catalogById,
                { food: CatalogFood ->
                    val q = input.multiplier ?: 1.0
                    // New components are appended, so the list keeps the order in which they were
                    // added.
                    onDraftChange(draft.copy(components = draft.components + FoodComponent(componentFoodId = food.id, quantity = q)))
                    onComponentQueryChange("")
                },
            )
        }

        // Folds from Nutrients.ZERO, adding each component's computeMacros result scaled by its
        // quantity. computeMacros gets catalogById as well, so a component that is itself a recipe
        // can be resolved. For example, a food at 100 kcal with quantity 2 adds 200 kcal, and a
        // component missing from catalogById adds nothing.
        val totals = remember(draft.components, catalogById) {
            draft.components.fold(Nutrients.ZERO) { acc, comp ->
                catalogById[comp.componentFoodId]?.let { acc + computeMacros(it, catalogById) * comp.quantity } ?: acc
            }
        }
        // Each macro is rounded to a whole number for display, while proteinPercent is shown
        // exactly as Nutrients provides it.
        Text(
            "Live total: ${Math.round(totals.kcal)} kcal · ${Math.round(totals.protein)}g protein (${totals.proteinPercent}%) · ${Math.round(totals.carbs)}g carbs · ${Math.round(totals.fat)}g fat",
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(10.dp))
                .padding(10.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
