/*
 * Stores a new multiplier for an entry by launching updateEntryMultiplier in the given scope. The
 * call returns before the write happens, and newVal is not range-checked.
 */
package org.torvovel.foodtracker.ui.diary

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.torvovel.foodtracker.data.entity.MealEntry
import org.torvovel.foodtracker.data.repo.DiaryRepository

internal class UpdateMultiplier(
    private val scope: CoroutineScope,
    private val diaryRepository: DiaryRepository,
) : (MealEntry, Double) -> Unit {
    override fun invoke(entry: MealEntry, newVal: Double) {
        scope.launch {
            diaryRepository.updateEntryMultiplier(entry, newVal)
        }
    }
}
