/*
 * Shows an editable row of four macro values (kcal, carbs, protein, fat) taken from a MacroDraft
 * and reports each edit back as a new draft. The editor holds no state of its own. Every keystroke
 * builds a copy of the incoming draft with one field replaced and hands it to onDraftChange. The
 * caller must store that copy and pass it back as draft, or the typed text will not appear.
 */
package org.torvovel.foodtracker.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

@Composable
fun MacroEditor(
    draft: MacroDraft,
    onDraftChange: (MacroDraft) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 30.dp, top = 2.dp, end = 0.dp, bottom = 6.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Weight 1f on each of the four fields splits the row width evenly after the three 6dp
            // gaps.
            MacroField("Kcal", draft.kcal, Modifier.weight(1f)) {
                // copy keeps the other three values as they are in this draft and replaces only
                // kcal.
                onDraftChange(draft.copy(kcal = it))
            }
            MacroField("Carbs", draft.carbs, Modifier.weight(1f)) {
                onDraftChange(draft.copy(carbs = it))
            }
            MacroField("Protein", draft.protein, Modifier.weight(1f)) {
                onDraftChange(draft.copy(protein = it))
            }
            MacroField("Fat", draft.fat, Modifier.weight(1f)) {
                onDraftChange(draft.copy(fat = it))
            }
        }
    }
}

/**
 * onValueChange comes last so that call sites can pass it as a trailing lambda.
 */
@Composable
private fun MacroField(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
    onValueChange: (String) -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            textStyle = MaterialTheme.typography.labelMedium,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
        )
    }
}
