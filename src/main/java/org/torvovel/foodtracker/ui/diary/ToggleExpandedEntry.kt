/*
 * Flips whether an entry id is in the shared set of expanded ids, so two calls with the same id
 * restore the set.
 */
package org.torvovel.foodtracker.ui.diary

import androidx.compose.runtime.MutableState

internal class ToggleExpandedEntry(
    private val expandedEntryIds: MutableState<Set<String>>,
) : (String) -> Unit {
    override fun invoke(entryId: String) {
        // Assigns a new set rather than mutating it, so observers of the state see the change.
        expandedEntryIds.value =
            if (expandedEntryIds.value.contains(entryId)) {
                expandedEntryIds.value - entryId
            } else {
                expandedEntryIds.value + entryId
            }
    }
}
