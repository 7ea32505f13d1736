/*
 * Closes one meal. It first collects the pending macro drafts for incomplete catalog foods used by
 * the meal's entries. It then launches repository work to complete those foods and close the meal.
 * The UI state is cleared right away, before that work finishes: the edit snapshot, the editing
 * id, the consumed drafts and the expanded entries, and focus is dropped.
 */
package org.torvovel.foodtracker.ui.diary

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.torvovel.foodtracker.data.entity.Meal
import org.torvovel.foodtracker.data.entity.MealEntry
import org.torvovel.foodtracker.data.repo.DiaryRepository
import org.torvovel.foodtracker.data.repo.FoodRepository
import org.torvovel.foodtracker.data.repo.MealEditSnapshot
import org.torvovel.foodtracker.domain.CatalogFood
import org.torvovel.foodtracker.domain.numOr0
import org.torvovel.foodtracker.ui.common.MacroDraft

internal class CloseMealAction(
    private val mealEntries: List<MealEntry>,
    private val scope: CoroutineScope,
    private val meal: Meal,
    private val focusManager: FocusManager,
    private val catalogById: Map<String, CatalogFood>,
    private val pendingEdits: MutableState<Map<String, MacroDraft>>,
    private val diaryRepository: DiaryRepository,
    private val foodRepository: FoodRepository,
    private val mealEditSnapshots: MutableState<Map<String, MealEditSnapshot>>,
    private val editingMealId: MutableState<String?>,
    private val expandedEntryIds: MutableState<Set<String>>,
) : () -> Unit {
    override fun invoke() {
        // Pending macro drafts of incomplete catalog foods used in this meal
        val incompleteUpdates =
            mealEntries
                .mapNotNull { entry ->
                    val food = catalogById[entry.foodId] ?: return@mapNotNull null
                    // Foods that are already complete are skipped even if they have a draft, and
                    // such drafts stay in pendingEdits.
                    if (!food.incomplete) return@mapNotNull null
                    // Two entries with the same food yield the pair twice, so completeFood runs
                    // twice with one draft.
                    val draft = pendingEdits.value[food.id] ?: return@mapNotNull null
                    food.id to draft
                }

        // The drafts were captured above, so clearing pendingEdits below doesn't change what gets
        // saved; closeMeal comes after every completeFood call.
        scope.launch {
            incompleteUpdates.forEach { (foodId, draft) ->
                foodRepository.completeFood(
                    foodId = foodId,
                    kcal = draft.kcal.numOr0(),
                    carbs = draft.carbs.numOr0(),
                    protein = draft.protein.numOr0(),
                    fat = draft.fat.numOr0(),
                )
            }
            diaryRepository.closeMeal(meal)
        }
        mealEditSnapshots.value = mealEditSnapshots.value - meal.id
        // Only clears edit mode when this meal is the one being edited.
        if (editingMealId.value == meal.id) editingMealId.value = null
        // Removes only the drafts that are being saved here.
        pendingEdits.value = pendingEdits.value - incompleteUpdates.map { it.first }.toSet()
        expandedEntryIds.value = expandedEntryIds.value - mealEntries.map { it.id }.toSet()
        // force = true drops focus from the text field that is still focused.
        focusManager.clearFocus(force = true)
    }
}
