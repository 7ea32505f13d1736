/*
 * Opens one shared Room database file, foodtracker.db, and hands out a data access object for each
 * group of tables. Callers go through getInstance, which builds the database on first use and
 * returns that same object afterwards. Each DAO accessor then reads and writes through that single
 * instance.
 */
package org.torvovel.foodtracker.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import org.torvovel.foodtracker.data.dao.FoodDao
import org.torvovel.foodtracker.data.dao.MealDao
import org.torvovel.foodtracker.data.dao.MealEntryDao
import org.torvovel.foodtracker.data.dao.RecipeComponentDao
import org.torvovel.foodtracker.data.dao.SyncEventDao
import org.torvovel.foodtracker.data.dao.UserDao
import org.torvovel.foodtracker.data.entity.Food
import org.torvovel.foodtracker.data.entity.Meal
import org.torvovel.foodtracker.data.entity.MealEntry
import org.torvovel.foodtracker.data.entity.RecipeComponent
import org.torvovel.foodtracker.data.entity.SyncEvent
import org.torvovel.foodtracker.data.entity.User

/**
 * The annotations are documentation only; the implementation is the checked-in AppDatabase_Impl,
 * which Room finds by name.
 */
@Database(
    entities = [User::class, Food::class, RecipeComponent::class, Meal::class, MealEntry::class, SyncEvent::class],
    version = 2,
    exportSchema = false,
)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
    abstract fun foodDao(): FoodDao
    abstract fun recipeComponentDao(): RecipeComponentDao
    abstract fun mealDao(): MealDao
    abstract fun mealEntryDao(): MealEntryDao
    abstract fun syncEventDao(): SyncEventDao

    companion object {
        /**
         * Volatile, so a thread that skips the lock still sees an instance another thread has
         * fully published.
         */
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * The unlocked read serves the common case. The second check inside synchronized stops two
         * racing first callers from each building a database.
         */
        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                // applicationContext keeps the database from holding on to whichever Activity or
                // Service made the first call.
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "foodtracker.db",
                ).build().also { instance = it }
            }
    }
}
