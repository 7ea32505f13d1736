/*
 * Builds the database and its repositories lazily, schedules the periodic update worker, then on a
 * background IO scope makes sure a local user exists, publishes that user's id through userId and
 * seeds foods for it. userId stays null until that startup coroutine has run, so readers of it
 * must wait for a non-null value.
 */
package org.torvovel.foodtracker

import android.app.Application
import androidx.work.Configuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.torvovel.foodtracker.data.AppDatabase
import org.torvovel.foodtracker.data.entity.User
import org.torvovel.foodtracker.data.repo.DiaryRepository
import org.torvovel.foodtracker.data.repo.FoodRepository
import org.torvovel.foodtracker.data.seed.FoodSeeder
import org.torvovel.foodtracker.data.update.UpdateWorker

class FoodTrackerApplication : Application(), Configuration.Provider {

    /** WorkManager starts on demand with this configuration (UpdateWorker.schedulePeriodic). */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    val database: AppDatabase by lazy { AppDatabase.getInstance(this) }
    /**
     * Both repositories share the one lazily opened database, which is only opened on first access
     * to any of these properties.
     */
    val foodRepository: FoodRepository by lazy {
        FoodRepository(database.foodDao(), database.recipeComponentDao())
    }
    val diaryRepository: DiaryRepository by lazy {
        DiaryRepository(database.mealDao(), database.mealEntryDao())
    }

    /**
     * SupervisorJob keeps one failed launched coroutine from cancelling the others in this scope.
     */
    private val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val _userId = MutableStateFlow<String?>(null)
    val userId: StateFlow<String?> = _userId

    override fun onCreate() {
        super.onCreate()
        UpdateWorker.schedulePeriodic(this)
        applicationScope.launch {
            val dao = database.userDao()
            // Create a default local user the first time the app runs.
            val user = dao.getFirst() ?: run {
                User(displayName = "Me").also { dao.upsert(it) }
            }
            // The id is published before seeding, so observers can see it while foods are still
            // being seeded.
            _userId.value = user.id
            FoodSeeder.seedIfEmpty(this@FoodTrackerApplication, database.foodDao(), _userId.value!!)
        }
    }
}
