/*
 * Removes one entry from a meal by launching removeEntry in the given scope. The caller computes
 * remainingCount, and it is passed on unchanged together with the meal and the entry id.
 */
package org.torvovel.foodtracker.ui.diary

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.torvovel.foodtracker.data.entity.Meal
import org.torvovel.foodtracker.data.entity.MealEntry
import org.torvovel.foodtracker.data.repo.DiaryRepository

internal class DeleteEntry(
    private val scope: CoroutineScope,
    private val diaryRepository: DiaryRepository,
    private val meal: Meal,
) : (MealEntry, Int) -> Unit {
    override fun invoke(entry: MealEntry, remainingCount: Int) {
        scope.launch {
            diaryRepository.removeEntry(meal, entry.id, remainingCount)
        }
    }
}
