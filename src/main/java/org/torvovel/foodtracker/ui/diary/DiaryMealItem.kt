/*
 * Renders one meal row of the day's lazy list: it picks the meal by index, filters the shared
 * entry list down to that meal, reads the shared UI state and hands everything to MealCard
 * together with its callbacks. Each callback is a handler object or lambda built inside remember
 * and rebuilt only when its keys change, so MealCard gets the same references across
 * recompositions. The MutableState holders are shared with the rest of the diary screen. The
 * values read here decide what is drawn, while the handlers receive the holders themselves rather
 * than copies of their current values.
 */
package org.torvovel.foodtracker.ui.diary

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusManager
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import org.torvovel.foodtracker.data.entity.Meal
import org.torvovel.foodtracker.data.entity.MealEntry
import org.torvovel.foodtracker.data.repo.DiaryRepository
import org.torvovel.foodtracker.data.repo.FoodRepository
import org.torvovel.foodtracker.data.repo.MealEditSnapshot
import org.torvovel.foodtracker.domain.CatalogFood
import org.torvovel.foodtracker.domain.entriesForMeal
import org.torvovel.foodtracker.ui.common.MacroDraft

/** Lazy list item content that shows one meal of the day as a [MealCard]. */
@Suppress("LongParameterList")
internal class DiaryMealItem(
    private val items: List<Meal>,
    private val entries: List<MealEntry>,
    private val catalogById: Map<String, CatalogFood>,
    private val coroutineScope: CoroutineScope,
    private val diaryRepository: DiaryRepository,
    private val foodRepository: FoodRepository,
    private val focusManager: FocusManager,
    private val dayMeals: List<Meal>,
    private val currentDateState: MutableState<LocalDate>,
    private val expandedEntryIdsState: MutableState<Set<String>>,
    private val pendingEditsState: MutableState<Map<String, MacroDraft>>,
    private val mealEditSnapshotsState: MutableState<Map<String, MealEditSnapshot>>,
    private val editingMealIdState: MutableState<String?>,
    private val toastMessageState: MutableState<String?>,
    private val pendingDeleteMealState: MutableState<Meal?>,
) {
    /**
     * Called by the lazy list once per index, so index must lie within items. Reading the
     * MutableState values during composition makes this item recompose whenever any of them
     * changes.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val meal = items[index]
        // Only entries whose meal id matches meal.id reach the card. An empty result still
        // produces a card with no entries.
        val mealEntries = entriesForMeal(entries, meal.id)
        val currentDate = currentDateState.value
        val expandedEntryIds = expandedEntryIdsState.value
        val pendingEdits = pendingEditsState.value
        // These two are remembered without keys because they hold the state holders rather than
        // values. One instance is kept for as long as this item stays composed.
        val toggleEntryExpanded =
            remember { ToggleExpandedEntry(expandedEntryIdsState) }
        val updatePendingEdit =
            remember { UpdatePendingEdit(pendingEditsState) }
        // Keyed on meal, so when a different meal lands at this index the handler is rebuilt for
        // it instead of acting on the previous meal.
        val deleteEntry =
            remember(coroutineScope, diaryRepository, meal) {
                DeleteEntry(coroutineScope, diaryRepository, meal)
            }
        val updateMultiplier =
            remember(coroutineScope, diaryRepository) {
                UpdateMultiplier(coroutineScope, diaryRepository)
            }
        // Rebuilt whenever the filtered entries, the catalog or the meal change, so closing works
        // with the entries currently shown. The state holders are passed as holders and are left
        // out of the keys.
        val closeMeal =
            remember(
                mealEntries,
                catalogById,
                coroutineScope,
                foodRepository,
                diaryRepository,
                meal,
                focusManager,
            ) {
                CloseMealAction(
                    mealEntries = mealEntries,
                    scope = coroutineScope,
                    meal = meal,
                    focusManager = focusManager,
                    catalogById = catalogById,
                    pendingEdits = pendingEditsState,
                    diaryRepository = diaryRepository,
                    foodRepository = foodRepository,
                    mealEditSnapshots = mealEditSnapshotsState,
                    editingMealId = editingMealIdState,
                    expandedEntryIds = expandedEntryIdsState,
                )
            }
        // Remembers a lambda that defers the call until the header is long-pressed. It receives
        // all of the day's meals and the full entry list, not just this meal's entries.
        val longPressMealHeader = remember(
            dayMeals,
            entries,
            coroutineScope,
            diaryRepository,
            meal,
        ) {
            {
                onLongPressMealHeader(
                    dayMeals = dayMeals,
                    allEntries = entries,
                    coroutineScope = coroutineScope,
                    toastMessageState = toastMessageState,
                    mealEditSnapshotsState = mealEditSnapshotsState,
                    diaryRepository = diaryRepository,
                    editingMealIdState = editingMealIdState,
                    meal = meal,
                )
            }
        }
        // Remembers a lambda that passes the shared snapshot and editing-meal holders to
        // onDiscardEdit only when the card triggers it.
        val discardEdit = remember(
            coroutineScope,
            diaryRepository,
            meal,
        ) {
            {
                onDiscardEdit(
                    coroutineScope = coroutineScope,
                    mealEditSnapshotsState = mealEditSnapshotsState,
                    diaryRepository = diaryRepository,
                    editingMealIdState = editingMealIdState,
                    meal = meal,
                )
            }
        }
        // Deletes nothing itself. It only stores this meal in the shared pending-delete state.
        val onRequestMealDelete = remember(meal) {
            { pendingDeleteMealState.value = meal }
        }
        // The card supplies the new time as a Long, which is forwarded together with this meal.
        val editMealTime = remember(coroutineScope, diaryRepository, meal) {
            { newTime: Long ->
                onEditMealTime(
                    coroutineScope = coroutineScope,
                    diaryRepository = diaryRepository,
                    meal = meal,
                    newTime = newTime,
                )
            }
        }
        // mealNumber is 1-based, so index 0 is shown as meal 1.
        MealCard(
            meal = meal,
            mealNumber = index + 1,
            entries = mealEntries,
            currentDate = currentDate,
            catalogById = catalogById,
            expandedEntryIds = expandedEntryIds,
            pendingEdits = pendingEdits,
            onToggleEntryExpanded = toggleEntryExpanded,
            onUpdatePendingEdit = updatePendingEdit,
            onDeleteEntry = deleteEntry,
            onUpdateMultiplier = updateMultiplier,
            onCloseMeal = closeMeal,
            onLongPressHeader = longPressMealHeader,
            onDiscardEdit = discardEdit,
            onRequestMealDelete = onRequestMealDelete,
            onEditMealTime = editMealTime,
        )
    }
}
