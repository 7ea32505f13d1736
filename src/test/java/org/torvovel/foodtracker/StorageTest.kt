/*
 * Tests the data layer with no UI, calling repositories and DAOs of the application Robolectric
 * starts, whose start creates the user and seeds the catalog. startedUser waits for both, because
 * the tests look up seeded foods. The reopen test writes foods, a recipe, a meal and its entries,
 * drops the shared database instance and reads everything back through a new instance and fresh
 * repositories. The instance is dropped again after each test.
 */
package org.torvovel.foodtracker

import androidx.test.core.app.ApplicationProvider
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.torvovel.foodtracker.data.AppDatabase
import org.torvovel.foodtracker.data.entity.FoodKind
import org.torvovel.foodtracker.data.entity.Meal
import org.torvovel.foodtracker.data.repo.DiaryRepository
import org.torvovel.foodtracker.data.repo.FoodDraft
import org.torvovel.foodtracker.data.repo.FoodRepository
import org.torvovel.foodtracker.domain.FoodComponent

@RunWith(RobolectricTestRunner::class)
class StorageTest {
    private val app = ApplicationProvider.getApplicationContext<FoodTrackerApplication>()

    @After
    fun tearDown() = forgetDatabase()

    /** The app's start has made the user and seeded the catalog. */
    private suspend fun startedUser(): String {
        // userId holds null until the start has created the user; first waits for the id.
        val userId = app.userId.first { it != null }!!
        // Polls every 20 ms until the catalog has a food, since the id alone does not show that
        // seeding is done.
        while (app.database.foodDao().countForUser(userId) == 0) Thread.sleep(20)
        return userId
    }

    @Test
    fun foodsRecipesMealsAndEntriesComeBackAfterReopening() = runBlocking {
        val userId = startedUser()
        val toastId = app.foodRepository.save(
            userId,
            FoodDraft(name = "Toast", unit = "1 slice", kcal = "80", carbs = "15", protein = "3", fat = "1", micros = mapOf("fiber" to "2")),
        )
        val egg = app.foodRepository.observeCatalog(userId).first().first { it.name == "Boiled egg" }
        app.foodRepository.save(
            userId,
            FoodDraft(
                kind = FoodKind.RECIPE,
                name = "Egg toast",
                unit = "plate",
                components = listOf(FoodComponent(toastId, 2.0), FoodComponent(egg.id, 1.0)),
            ),
        )
        val catalog = app.foodRepository.observeCatalog(userId).first()
        // A null meal makes the commit start a new meal, the only one, which the second entry then
        // joins.
        app.diaryRepository.commitEntry(userId, LocalDate.now(), null, catalog.first { it.id == toastId }, 1.5)
        val meal = app.diaryRepository.observeMeals(userId).first().single()
        app.diaryRepository.commitEntry(userId, LocalDate.now(), meal, egg, 2.0)
        app.diaryRepository.closeMeal(meal)
        val meals = app.diaryRepository.observeMeals(userId).first()
        val entries = app.diaryRepository.observeEntries(userId).first()

        // Drops the shared instance and opens another, with fresh repositories, so the reads below
        // go through a new database instance.
        forgetDatabase()
        val db = AppDatabase.getInstance(app)
        val foods = FoodRepository(db.foodDao(), db.recipeComponentDao())
        val diary = DiaryRepository(db.mealDao(), db.mealEntryDao())

        val reread = foods.observeCatalog(userId).first()
        // Sorted by id, since only the content and not the order is compared.
        assertEquals(catalog.sortedBy { it.id }, reread.sortedBy { it.id })
        val toast = reread.first { it.id == toastId }
        // The kcal and micros given as text come back as numbers.
        assertEquals(80.0, toast.ownNutrients.kcal, 0.0)
        assertEquals(mapOf("fiber" to 2.0), toast.ownNutrients.micros)
        assertEquals(setOf(2.0, 1.0), reread.first { it.name == "Egg toast" }.components.map { it.quantity }.toSet())
        assertEquals(meals, diary.observeMeals(userId).first())
        // Sorting by createdAt puts the first commit's 1.5 before the meal's 2.0.
        assertEquals(listOf(1.5, 2.0), diary.observeEntries(userId).first().sortedBy { it.createdAt }.map { it.servingMultiplier })
        assertEquals(entries.toSet(), diary.observeEntries(userId).first().toSet())
    }

    @Test
    fun savingARecipeReplacesItsComponentsAndDeletingRemovesThem() = runBlocking {
        val userId = startedUser()
        val catalog = app.foodRepository.observeCatalog(userId).first()
        val (apple, banana) = catalog.first { it.name == "Apple" } to catalog.first { it.name == "Banana" }
        val draft = FoodDraft(kind = FoodKind.RECIPE, name = "Fruit salad", unit = "bowl", components = listOf(FoodComponent(apple.id, 1.0)))
        val id = app.foodRepository.save(userId, draft)
        // Saving with the id replaces the component list, so only banana remains.
        app.foodRepository.save(userId, draft.copy(id = id, components = listOf(FoodComponent(banana.id, 2.0))))
        val components = app.database.recipeComponentDao().observeAllForUser(userId).first()
        assertEquals(listOf(banana.id to 2.0), components.map { it.componentFoodId to it.quantity })

        // Deleting the recipe removes its component rows along with the food.
        app.foodRepository.delete(id)
        assertTrue(app.database.recipeComponentDao().observeAllForUser(userId).first().isEmpty())
        assertEquals(null, app.database.foodDao().getById(id))
    }

    @Test
    fun mealsComeOrderedByTheirTime() = runBlocking {
        val userId = startedUser()
        // Meal ids exist before upsert; the late meal goes in first, so the order can only come
        // from the timestamps.
        val late = Meal(userId = userId, timestamp = 2_000)
        val early = Meal(userId = userId, timestamp = 1_000)
        app.database.mealDao().upsert(late)
        app.database.mealDao().upsert(early)
        assertEquals(listOf(early.id, late.id), app.diaryRepository.observeMeals(userId).first().map { it.id })
    }
}
