/*
 * Declares the recipe_components queries: a live per-user list, an upsert by id, and a delete of
 * every component row that belongs to one recipe food.
 */
package org.torvovel.foodtracker.data.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow
import org.torvovel.foodtracker.data.entity.RecipeComponent

@Dao
interface RecipeComponentDao {
    @Query("SELECT * FROM recipe_components WHERE userId = :userId")
    fun observeAllForUser(userId: String): Flow<List<RecipeComponent>>

    @Upsert
    suspend fun upsert(component: RecipeComponent)

    @Query("DELETE FROM recipe_components WHERE recipeFoodId = :recipeFoodId")
    suspend fun deleteAllForRecipe(recipeFoodId: String)
}
