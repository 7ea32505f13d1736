/*
 * Keeps a user's food catalog in two stores: food rows and recipe component rows. observeCatalog
 * merges the two streams and groups components by recipe id, so each food becomes a CatalogFood
 * carrying only its own components. save writes the food row first and then replaces its component
 * rows, while delete clears components before removing the food. createIncomplete, completeFood
 * and recordUse each change a single food row, and the last two do nothing when the id is not
 * found.
 */
package org.torvovel.foodtracker.data.repo

import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import org.torvovel.foodtracker.data.dao.FoodDao
import org.torvovel.foodtracker.data.dao.RecipeComponentDao
import org.torvovel.foodtracker.data.entity.Food
import org.torvovel.foodtracker.data.entity.FoodKind
import org.torvovel.foodtracker.data.entity.RecipeComponent
import org.torvovel.foodtracker.domain.CatalogFood
import org.torvovel.foodtracker.domain.encodeMicronutrients
import org.torvovel.foodtracker.domain.numOr0

class FoodRepository(
    private val foodDao: FoodDao,
    private val componentDao: RecipeComponentDao,
) {
    /**
     * combine emits a new catalog each time either stream emits, once both have emitted at least
     * once.
     */
    fun observeCatalog(userId: String): Flow<List<CatalogFood>> =
        combine(
            foodDao.observeAllForUser(userId),
            componentDao.observeAllForUser(userId),
        ) { foods, components ->
            val byRecipe = components.groupBy { it.recipeFoodId }
            // A food with no component rows, such as a simple food, gets an empty list instead of
            // null.
            foods.map { it.toCatalogFood(byRecipe[it.id].orEmpty()) }
        }

    suspend fun save(userId: String, draft: FoodDraft): String {
        // A null draft id marks a new food, so a random UUID string becomes its id and is returned
        // at the end.
        val foodId = draft.id ?: UUID.randomUUID().toString()
        // The stored row is read to keep its original createdAt and its use history. New foods have
        // no id yet, so they skip the lookup, take the current time and start unused.
        val existing = draft.id?.let { foodDao.getById(it) }
        // Only simple foods carry per-serving macros and micronutrient JSON taken from the draft;
        // recipes store null for all of them.
        val food =
            if (draft.kind == FoodKind.SIMPLE) {
                Food(
                    id = foodId,
                    userId = userId,
                    name = draft.name.trim(),
                    kind = FoodKind.SIMPLE,
                    servingSizeDescription = draft.unit.trim(),
                    kcalPerServing = draft.kcal.numOr0(),
                    carbsGramsPerServing = draft.carbs.numOr0(),
                    proteinGramsPerServing = draft.protein.numOr0(),
                    fatGramsPerServing = draft.fat.numOr0(),
                    micronutrientsJson =
                        encodeMicronutrients(
                            draft.micros.mapValues { it.value.numOr0() },
                        ),
                    useCount = existing?.useCount ?: 0,
                    lastUsedAt = existing?.lastUsedAt,
                    createdAt = existing?.createdAt ?: System.currentTimeMillis(),
                    updatedAt = System.currentTimeMillis(),
                )
            } else {
                Food(
                    id = foodId,
                    userId = userId,
                    name = draft.name.trim(),
                    kind = FoodKind.RECIPE,
                    servingSizeDescription = draft.unit.trim(),
                    kcalPerServing = null,
                    carbsGramsPerServing = null,
                    proteinGramsPerServing = null,
                    fatGramsPerServing = null,
                    micronutrientsJson = null,
                    useCount = existing?.useCount ?: 0,
                    lastUsedAt = existing?.lastUsedAt,
                    createdAt = existing?.createdAt ?: System.currentTimeMillis(),
                    updatedAt = System.currentTimeMillis(),
                )
            }
        foodDao.upsert(food)

        if (draft.kind == FoodKind.RECIPE) {
            // Components are replaced as a whole: every old row is deleted and the draft's list is
            // inserted again, so dropped components disappear and an empty list leaves the recipe
            // with none.
            componentDao.deleteAllForRecipe(foodId)
            draft.components.forEach { component ->
                componentDao.upsert(
                    RecipeComponent(
                        userId = userId,
                        recipeFoodId = foodId,
                        componentFoodId = component.componentFoodId,
                        quantity = component.quantity,
                    ),
                )
            }
        } else {
            // Saving a former recipe as a simple food clears any component rows still kept under
            // its id.
            componentDao.deleteAllForRecipe(foodId)
        }
        return foodId
    }

    suspend fun delete(foodId: String) {
        // Components go first so that no rows are left keyed to a recipe that no longer exists.
        componentDao.deleteAllForRecipe(foodId)
        foodDao.deleteById(foodId)
    }

    /**
     * Stores zero macros flagged incomplete, so the food can be used immediately. completeFood
     * later fills in the real values.
     */
    suspend fun createIncomplete(userId: String, rawName: String): CatalogFood {
        // No id, timestamps or use history are passed, so the Food constructor's defaults supply
        // them.
        val food =
            Food(
                userId = userId,
                name = rawName.trim(),
                kind = FoodKind.SIMPLE,
                servingSizeDescription = "serving",
                kcalPerServing = 0.0,
                carbsGramsPerServing = 0.0,
                proteinGramsPerServing = 0.0,
                fatGramsPerServing = 0.0,
                incomplete = true,
            )
        foodDao.upsert(food)
        // The result is built from the in-memory row, with no components, rather than read back
        // from the store.
        return food.toCatalogFood(emptyList())
    }

    suspend fun completeFood(foodId: String, kcal: Double, carbs: Double, protein: Double, fat: Double) {
        // An unknown id ends the call quietly, with no error.
        val existing = foodDao.getById(foodId) ?: return
        // update is used because the row was just read; only the macros, the incomplete flag and
        // updatedAt change.
        foodDao.update(
            existing.copy(
                kcalPerServing = kcal,
                carbsGramsPerServing = carbs,
                proteinGramsPerServing = protein,
                fatGramsPerServing = fat,
                incomplete = false,
                updatedAt = System.currentTimeMillis(),
            ),
        )
    }

    suspend fun recordUse(foodId: String) {
        // Each call raises useCount by one, for example from 4 to 5, and sets lastUsedAt to now.
        val existing = foodDao.getById(foodId) ?: return
        foodDao.update(
            existing.copy(
                useCount = existing.useCount + 1,
                lastUsedAt = System.currentTimeMillis(),
            ),
        )
    }
}
