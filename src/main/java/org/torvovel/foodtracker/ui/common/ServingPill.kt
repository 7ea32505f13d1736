/*
 * Shows a serving multiplier as a rounded label and, when allowed, swaps it for a small decimal
 * text field so the user can change it. A local editing flag picks which one is drawn, and tapping
 * the label sets that flag. Once the field is shown it takes focus, and either Done or a later
 * loss of focus calls commit, which sends a valid value to onCommit and leaves edit mode. Escape
 * leaves edit mode without committing. The caller owns the multiplier, so the pill only reports
 * new values and never stores them.
 */
package org.torvovel.foodtracker.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import org.torvovel.foodtracker.domain.trimNum

/**
 * Serving-multiplier "x2" pill. Non-editable when [editable] is false; otherwise
 * tap-to-edit, committing on Done or when the field loses focus.
 */
@Composable
fun ServingPill(
    multiplier: Double,
    editable: Boolean,
    onCommit: (Double) -> Unit,
    modifier: Modifier = Modifier
) {
    var editing by remember { mutableStateOf(false) }
    // Keying on editing re-seeds the draft from the current multiplier each time edit mode flips,
    // so edits abandoned by Escape or bad input don't carry over.
    var text by remember(editing) { mutableStateOf(multiplier.trimNum()) }
    if (editing) {
        // These remembered values live only inside the editing branch, so a fresh requester,
        // settled and hadFocus are created on every entry into edit mode.
        val focus = remember { FocusRequester() }
        // One-shot flag guarding every commit path so a commit runs at most once.
        var settled by remember { mutableStateOf(false) }
        // Focus loss only commits after the field has actually been focused.
        var hadFocus by remember { mutableStateOf(false) }

        fun commit() {
            if (settled) return
            settled = true
            // Only positive numbers reach onCommit: "2.5" sends 2.5, while "0", "-1" or "abc" send
            // nothing, yet edit mode still closes and the draft is dropped.
            text.toDoubleOrNull()?.takeIf { it > 0 }?.let(onCommit)
            editing = false
        }

        // Runs once per entry into edit mode, so the field gets focus right away and a later focus
        // loss can commit.
        LaunchedEffect(Unit) { focus.requestFocus() }
        OutlinedTextField(
            value = text,
            onValueChange = { text = it },
            modifier = modifier
                .width(64.dp)
                .focusRequester(focus)
                .onFocusChanged { fs ->
                    if (fs.isFocused) hadFocus = true
                    else if (hadFocus) commit()
                }
                .onPreviewKeyEvent { evt ->
                    if (evt.type == KeyEventType.KeyDown && evt.key == Key.Escape) {
                        settled = true // suppress any subsequent focus-loss commit
                        editing = false
                        true
                    } else false
                },
            singleLine = true,
            textStyle = MaterialTheme.typography.labelMedium,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Decimal,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(onDone = { commit() })
        )
    } else {
        Text(
            text = "×${multiplier.trimNum()}",
            modifier = modifier
                .background(
                    MaterialTheme.colorScheme.primaryContainer,
                    RoundedCornerShape(20.dp)
                )
                .let { m -> if (editable) m.clickable { editing = true } else m }
                .padding(horizontal = 10.dp, vertical = 4.dp),
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onPrimaryContainer
        )
    }
}
