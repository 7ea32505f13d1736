/*
 * Records what a user ate by wrapping the meal and meal-entry DAOs, and moves meals between the
 * open, editing and closed states. Callers observe both tables as flows and add entries with
 * commitEntry, which opens a new meal for the given day when no target meal is passed. They can
 * later close, edit, restore or delete a meal. Each meal update here stamps updatedAt with the
 * current time. When a meal and its entries are removed together, the entries go first.
 */
package org.torvovel.foodtracker.data.repo

import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import org.torvovel.foodtracker.data.dao.MealDao
import org.torvovel.foodtracker.data.dao.MealEntryDao
import org.torvovel.foodtracker.data.entity.Meal
import org.torvovel.foodtracker.data.entity.MealEntry
import org.torvovel.foodtracker.data.entity.MealStatus
import org.torvovel.foodtracker.domain.CatalogFood

class DiaryRepository(
    private val mealDao: MealDao,
    private val mealEntryDao: MealEntryDao,
) {
    fun observeMeals(userId: String): Flow<List<Meal>> = mealDao.observeAllForUser(userId)

    fun observeEntries(userId: String): Flow<List<MealEntry>> = mealEntryDao.observeAllForUser(userId)

    suspend fun commitEntry(
        userId: String,
        date: LocalDate,
        targetMeal: Meal?,
        food: CatalogFood,
        multiplier: Double,
    ) {
        // A new meal gets dayNominal as the epoch day of date, so 1970-01-02 gives 1. timestamp
        // and createdAt come from two separate clock reads.
        val meal = targetMeal ?: Meal(
            userId = userId,
            timestamp = System.currentTimeMillis(),
            createdAt = System.currentTimeMillis(),
            dayNominal = date.toEpochDay(),
            status = MealStatus.OPEN,
        )
        // Only a newly built meal is written, and an existing target meal is left untouched. The
        // meal row is stored before the entry that points at meal.id.
        if (targetMeal == null) {
            mealDao.upsert(meal)
        }
        val entry = MealEntry(
            userId = userId,
            mealId = meal.id,
            foodId = food.id,
            servingMultiplier = multiplier,
        )
        mealEntryDao.upsert(entry)
    }

    suspend fun closeMeal(meal: Meal) {
        // An existing closedAt is kept, so closing again after an edit does not move the close
        // time.
        val closedAt = meal.closedAt ?: System.currentTimeMillis()
        mealDao.update(
            meal.copy(
                status = MealStatus.CLOSED,
                closedAt = closedAt,
                updatedAt = System.currentTimeMillis(),
            ),
        )
    }

    suspend fun startEditMeal(meal: Meal) {
        mealDao.update(
            meal.copy(
                status = MealStatus.EDITING,
                updatedAt = System.currentTimeMillis(),
            ),
        )
    }

    /**
     * Entries are replaced wholesale by deleting all of them and reinserting the snapshot's. The
     * meal then returns to CLOSED with the snapshot's closedAt.
     */
    suspend fun restoreMealFromSnapshot(meal: Meal, snapshot: MealEditSnapshot) {
        mealEntryDao.deleteAllForMeal(meal.id)
        snapshot.entries.forEach { mealEntryDao.upsert(it) }
        mealDao.update(
            meal.copy(
                status = MealStatus.CLOSED,
                closedAt = snapshot.closedAt,
                updatedAt = System.currentTimeMillis(),
            ),
        )
    }

    suspend fun deleteMealWithEntries(meal: Meal) {
        mealEntryDao.deleteAllForMeal(meal.id)
        mealDao.deleteById(meal.id)
    }

    suspend fun updateMealClosedAt(meal: Meal, closedAtMillis: Long) {
        mealDao.update(meal.copy(closedAt = closedAtMillis, updatedAt = System.currentTimeMillis()))
    }

    /** [remainingEntryCountBeforeRemoval] — число строк в приёме по данным UI до удаления. */
    suspend fun removeEntry(meal: Meal, entryId: String, remainingEntryCountBeforeRemoval: Int) {
        mealEntryDao.deleteById(entryId)
        // The count is taken before removal, so a value of 1 means the last entry just went and
        // the now-empty meal is deleted.
        if (remainingEntryCountBeforeRemoval <= 1) {
            mealDao.deleteById(meal.id)
        }
    }

    suspend fun updateEntryMultiplier(entry: MealEntry, newMultiplier: Double) {
        // The upsert rewrites the same entry with only the multiplier and updatedAt changed.
        mealEntryDao.upsert(entry.copy(servingMultiplier = newMultiplier, updatedAt = System.currentTimeMillis()))
    }
}
