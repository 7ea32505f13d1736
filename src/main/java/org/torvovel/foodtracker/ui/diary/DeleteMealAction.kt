/*
 * Deletes the given meal together with its entries through the diary repository when invoked from
 * a coroutine.
 */
package org.torvovel.foodtracker.ui.diary

import kotlinx.coroutines.CoroutineScope
import org.torvovel.foodtracker.data.entity.Meal
import org.torvovel.foodtracker.data.repo.DiaryRepository

internal class DeleteMealAction(
    private val repository: DiaryRepository,
    private val meal: Meal,
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        repository.deleteMealWithEntries(meal)
    }
}
