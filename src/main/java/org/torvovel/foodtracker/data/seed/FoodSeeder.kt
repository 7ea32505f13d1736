/*
 * Loads the starter food list from the app's assets and inserts it for a user who has no foods
 * yet. Each entry becomes a SIMPLE food with its nutrients copied per serving.
 */
package org.torvovel.foodtracker.data.seed

import android.content.Context
import org.json.JSONArray
import org.torvovel.foodtracker.data.dao.FoodDao
import org.torvovel.foodtracker.data.entity.Food
import org.torvovel.foodtracker.data.entity.FoodKind

/** Fills a new user's catalog with the starter foods in assets/seed_foods.json. */
object FoodSeeder {
    private const val SEED_FILE = "seed_foods.json"

    suspend fun seedIfEmpty(context: Context, foodDao: FoodDao, userId: String) {
        // If the user has even one food, seeding is skipped entirely.
        if (foodDao.countForUser(userId) > 0) return
        val seeds = JSONArray(context.assets.open(SEED_FILE).bufferedReader().use { it.readText() })
        // Everything is parsed before anything is stored. A malformed file, or a missing name,
        // unit, kcal, carbs, protein or fat key, throws and inserts nothing. Only micros is
        // optional, and it becomes null when absent.
        val foods = (0 until seeds.length()).map { i ->
            val seed = seeds.getJSONObject(i)
            Food(
                userId = userId,
                name = seed.getString("name"),
                kind = FoodKind.SIMPLE,
                servingSizeDescription = seed.getString("unit"),
                kcalPerServing = seed.getDouble("kcal"),
                carbsGramsPerServing = seed.getDouble("carbs"),
                proteinGramsPerServing = seed.getDouble("protein"),
                fatGramsPerServing = seed.getDouble("fat"),
                micronutrientsJson = seed.optJSONObject("micros")?.toString(),
            )
        }
        // All seed foods are handed over in a single insertAll call.
        foodDao.insertAll(foods)
    }
}
