/*
 * Reopens closed meals for editing, discards such edits and changes a meal's time, using Compose
 * state the caller owns: a map of snapshots by meal id and the id of the meal under edit. A long
 * press stores the snapshot that Discard restores from. Repository writes are launched, not
 * awaited, so UI state changes before the database does.
 */
package org.torvovel.foodtracker.ui.diary

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.torvovel.foodtracker.data.entity.Meal
import org.torvovel.foodtracker.data.entity.MealEntry
import org.torvovel.foodtracker.data.entity.MealStatus
import org.torvovel.foodtracker.data.repo.DiaryRepository
import org.torvovel.foodtracker.data.repo.MealEditSnapshot
import org.torvovel.foodtracker.domain.entriesForMeal

/**
 * Reopens a closed meal for editing, keeping a snapshot for Discard. Refused with a toast while
 * another meal is open or being edited.
 */
@Suppress("LongParameterList")
internal fun onLongPressMealHeader(
    dayMeals: List<Meal>,
    allEntries: List<MealEntry>,
    coroutineScope: CoroutineScope,
    toastMessageState: MutableState<String?>,
    mealEditSnapshotsState: MutableState<Map<String, MealEditSnapshot>>,
    diaryRepository: DiaryRepository,
    editingMealIdState: MutableState<String?>,
    meal: Meal,
) {
    if (meal.status != MealStatus.CLOSED) return
    // Any other meal of the day that is open or being edited blocks this; the meal itself is
    // skipped by its id.
    if (dayMeals.any { it.id != meal.id && it.status != MealStatus.CLOSED }) {
        toastMessageState.value = "Close the open meal before editing another"
        return
    }
    // Captured before startEditMeal is launched, so it holds the entries and closing time of the
    // meal while still closed.
    val snapshot = MealEditSnapshot(entriesForMeal(allEntries, meal.id), meal.closedAt)
    mealEditSnapshotsState.value = mealEditSnapshotsState.value + (meal.id to snapshot)
    editingMealIdState.value = meal.id
    coroutineScope.launch { diaryRepository.startEditMeal(meal) }
}

/** Puts the meal back as it was when editing started and leaves edit mode. */
internal fun onDiscardEdit(
    coroutineScope: CoroutineScope,
    mealEditSnapshotsState: MutableState<Map<String, MealEditSnapshot>>,
    diaryRepository: DiaryRepository,
    editingMealIdState: MutableState<String?>,
    meal: Meal,
) {
    val snapshot = mealEditSnapshotsState.value[meal.id]
    if (snapshot != null) {
        coroutineScope.launch { diaryRepository.restoreMealFromSnapshot(meal, snapshot) }
    }
    mealEditSnapshotsState.value = mealEditSnapshotsState.value - meal.id
    // Cleared only if it points to this meal, so discarding one meal never ends another meal's
    // edit.
    if (editingMealIdState.value == meal.id) editingMealIdState.value = null
}

internal fun onEditMealTime(
    coroutineScope: CoroutineScope,
    diaryRepository: DiaryRepository,
    meal: Meal,
    newTime: Long,
) {
    coroutineScope.launch { diaryRepository.updateMealClosedAt(meal, newTime) }
}
