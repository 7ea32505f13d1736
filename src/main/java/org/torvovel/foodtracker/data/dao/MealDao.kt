package org.torvovel.foodtracker.data.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Update
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow
import org.torvovel.foodtracker.data.entity.Meal

@Dao
interface MealDao {
    /**
     * Inserts a new row, or updates the existing one when the primary key already exists.
     */
    @Upsert
    suspend fun upsert(meal: Meal)

    /**
     * Room's @Update uses OnConflictStrategy.ABORT. Use this when a row is
     * already known to exist.
     */
    @Update
    suspend fun update(meal: Meal)

    /**
     * Oldest meals first, ordered by timestamp.
     */
    @Query("SELECT * FROM meals WHERE userId = :userId ORDER BY timestamp ASC")
    fun observeAllForUser(userId: String): Flow<List<Meal>>

    @Query("SELECT * FROM meals WHERE id = :id")
    suspend fun getById(id: String): Meal?

    @Query("DELETE FROM meals WHERE id = :id")
    suspend fun deleteById(id: String)
}
