package org.torvovel.foodtracker.domain

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import org.torvovel.foodtracker.data.entity.Meal
import org.torvovel.foodtracker.data.entity.MealEntry
import org.torvovel.foodtracker.data.entity.MealStatus

// ---- Date / meal derivation ----

/** Convert an epoch millis timestamp to the LocalDate in [zone] (device-local by default). */
fun timestampToLocalDate(timestampMillis: Long, zone: ZoneId = ZoneId.systemDefault()): LocalDate =
    Instant.ofEpochMilli(timestampMillis).atZone(zone).toLocalDate()

/** The nominal date a meal is attributed to: the stored dayNominal epoch-day if present,
 * otherwise derived as local date of the created timestamp. */
fun nominalDateFor(meal: Meal): LocalDate =
    meal.dayNominal?.let { LocalDate.ofEpochDay(it) } ?: timestampToLocalDate(meal.timestamp)

/** All meals on a given nominal date, ordered by timestamp (oldest first). */
fun mealsForDate(meals: List<Meal>, date: LocalDate): List<Meal> =
    meals.filter { nominalDateFor(it) == date }.sortedBy { it.timestamp }

/** All entries belonging to a meal, ordered by createdAt (oldest first). */
fun entriesForMeal(entries: List<MealEntry>, mealId: String): List<MealEntry> =
    entries.filter { it.mealId == mealId }.sortedBy { it.createdAt }

/**
 * The last meal of the day if it is still OPEN, otherwise null.
 */
fun currentOpenMeal(dayMeals: List<Meal>): Meal? =
    dayMeals.lastOrNull()?.takeIf { it.status == MealStatus.OPEN }

// ---- Nutrient aggregation ----

/**
 * Effective nutrient contribution of a single entry.
 * Resolves the [MealEntry.foodId] against the catalog and scales by [MealEntry.servingMultiplier].
 *
 * Returns [Nutrients.ZERO] if the foodId is not found in the catalog.
 */
fun entryNutrients(entry: MealEntry, catalogById: Map<String, CatalogFood>): Nutrients {
    // A foodId missing from the catalog counts as zero instead of failing, so entries for deleted
    // foods silently drop out of meal and day totals.
    val food = catalogById[entry.foodId] ?: return Nutrients.ZERO
    // Recipe totals are recomputed on every call with a fresh visited set. A multiplier of 0.5
    // halves every resolved nutrient, and 2.0 doubles it.
    return computeMacros(food, catalogById) * entry.servingMultiplier
}

/** Sum of entry nutrients for all entries within a single meal. */
fun mealNutrients(mealEntries: List<MealEntry>, catalogById: Map<String, CatalogFood>): Nutrients =
    mealEntries.fold(Nutrients.ZERO) { acc, entry -> acc + entryNutrients(entry, catalogById) }

/** Sum of nutrients across all entries that belong to the given meals. */
fun dayTotals(
    dayMeals: List<Meal>,
    entries: List<MealEntry>,
    catalogById: Map<String, CatalogFood>,
): Nutrients = dayMeals.fold(Nutrients.ZERO) { acc, meal ->
    acc + mealNutrients(entriesForMeal(entries, meal.id), catalogById)
}

// ---- Edit-window guard ----

/** Today's local date. */
fun startOfToday(): LocalDate = LocalDate.now()

/**
 * Returns true if [date] is after today.
 */
fun isFuture(date: LocalDate): Boolean = date.isAfter(LocalDate.now())
