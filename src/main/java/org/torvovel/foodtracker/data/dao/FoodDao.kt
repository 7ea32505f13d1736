/*
 * Room access to the foods table, where a row with no user_id is shared by every user. The two
 * observe queries return Flows that emit again when the table changes; the other calls are
 * one-shot suspend reads, writes and deletes.
 */
package org.torvovel.foodtracker.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow
import org.torvovel.foodtracker.data.entity.Food
import org.torvovel.foodtracker.data.entity.FoodKind

@Dao
interface FoodDao {
    /** Всё, что доступно пользователю (свои + дефолтные). */
    @Query("SELECT * FROM foods WHERE user_id IS NULL OR user_id = :userId ORDER BY kind, name")
    fun observeAllForUser(userId: String): Flow<List<Food>>

    /**
     * The parentheses apply the kind filter to shared rows too; without them AND binds first and
     * every shared row is returned.
     */
    @Query("""
        SELECT * FROM foods
        WHERE (user_id IS NULL OR user_id = :userId) AND kind = :kind
        ORDER BY name
    """)
    fun observeByKind(userId: String, kind: FoodKind): Flow<List<Food>>

    @Query("SELECT * FROM foods WHERE id = :id")
    suspend fun getById(id: String): Food?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(food: Food)

    /**
     * IGNORE skips foods whose key already exists, while upsert replaces them.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAll(foods: List<Food>)

    @Update
    suspend fun update(food: Food)

    @Query("DELETE FROM foods WHERE id = :id")
    suspend fun deleteById(id: String)

    /**
     * Counts with the same visibility rule as observeAllForUser.
     */
    @Query("SELECT COUNT(*) FROM foods WHERE user_id IS NULL OR user_id = :userId")
    suspend fun countForUser(userId: String): Int
}
