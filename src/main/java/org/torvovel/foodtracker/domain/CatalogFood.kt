package org.torvovel.foodtracker.domain

import org.torvovel.foodtracker.data.entity.FoodKind

/**
 * Domain model of a food in the catalog.
 */
data class CatalogFood(
    val id: String,
    /** Whether this is a plain food or a recipe ([FoodKind.RECIPE]). */
    val kind: FoodKind,
    val name: String,
    /** Serving unit label shown in the UI. */
    val unit: String,
    /** The food's own nutrients; used as-is for every kind except recipes. */
    val ownNutrients: Nutrients,
    /** Component references; only walked for recipes. */
    val components: List<FoodComponent>,
    /** Marks the food as having incomplete nutrient data. */
    val incomplete: Boolean = false,
    /** How many times the item was picked; feeds the frecency bonus in search. */
    val useCount: Int = 0,
    /** Epoch millis of the most recent pick, or null if never used. */
    val lastUsedAt: Long? = null,
) {
    /** The serving that the nutrients are given for: the unit. */
    val serving: String get() = unit

    /** True for a weighed or measured unit such as "100 g" or "250 ml", false for "cup" or "1 slice". */
    val usesWeight: Boolean get() = WEIGHED_UNIT.matches(unit.trim())

    private companion object {
        val WEIGHED_UNIT = Regex("\\d+(\\.\\d+)?\\s*(g|kg|mg|ml|l|oz|lb)", RegexOption.IGNORE_CASE)
    }
}
