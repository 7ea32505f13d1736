/*
 * Records a macro draft under a food id and replaces any earlier draft for that id;
 * CloseMealAction reads and removes these drafts.
 */
package org.torvovel.foodtracker.ui.diary

import androidx.compose.runtime.MutableState
import org.torvovel.foodtracker.ui.common.MacroDraft

internal class UpdatePendingEdit(
    private val pendingEdits: MutableState<Map<String, MacroDraft>>,
) : (String, MacroDraft) -> Unit {
    override fun invoke(foodId: String, draft: MacroDraft) {
        pendingEdits.value = pendingEdits.value + (foodId to draft)
    }
}
