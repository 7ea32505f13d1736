package org.torvovel.foodtracker.data.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import org.torvovel.foodtracker.data.entity.User

@Dao
interface UserDao {
    /** The earliest created user, or null when the table is empty. */
    @Query("SELECT * FROM users ORDER BY createdAt ASC LIMIT 1")
    suspend fun getFirst(): User?

    @Upsert
    suspend fun upsert(user: User)
}
