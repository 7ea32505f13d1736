/*
 * Declares the meal_entries queries: a live per-user list ordered by creation time, an upsert by
 * id, and deletes of one entry or of every entry under one meal.
 */
package org.torvovel.foodtracker.data.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow
import org.torvovel.foodtracker.data.entity.MealEntry

@Dao
interface MealEntryDao {
    @Query("SELECT * FROM meal_entries WHERE userId = :userId ORDER BY createdAt ASC")
    fun observeAllForUser(userId: String): Flow<List<MealEntry>>

    @Upsert
    suspend fun upsert(entry: MealEntry)

    @Query("DELETE FROM meal_entries WHERE id = :id")
    suspend fun deleteById(id: String)

    @Query("DELETE FROM meal_entries WHERE mealId = :mealId")
    suspend fun deleteAllForMeal(mealId: String)
}
