/*
 * Holds a food as an editable draft in which numbers are kept as text. The companion factory
 * builds a draft from a CatalogFood, turning its numeric nutrient values into text with trimNum
 * and choosing which fields to fill by the food's kind.
 */
package org.torvovel.foodtracker.data.repo

import org.torvovel.foodtracker.data.entity.FoodKind
import org.torvovel.foodtracker.domain.CatalogFood
import org.torvovel.foodtracker.domain.FoodComponent
import org.torvovel.foodtracker.domain.trimNum

/** Editable form of a food; numeric fields are held as text. */
data class FoodDraft(
    val id: String? = null,
    val kind: FoodKind = FoodKind.SIMPLE,
    val name: String = "",
    val unit: String = "",
    val kcal: String = "", val carbs: String = "", val protein: String = "", val fat: String = "",
    val micros: Map<String, String> = emptyMap(),   // micro key -> trimmed value text
    val components: List<FoodComponent> = emptyList()
) {
    companion object {
        /**
         * The id is copied, so the draft keeps the catalog food's identity. Macros are filled only
         * for SIMPLE foods and components only for RECIPE foods. Micros are copied for every kind.
         * For example, a RECIPE food gives blank kcal, carbs, protein and fat, its component list,
         * and its own micros as text.
         */
        fun fromCatalogFood(food: CatalogFood) = FoodDraft(
            id = food.id,
            kind = food.kind,
            name = food.name,
            unit = food.unit,
            kcal = if (food.kind == FoodKind.SIMPLE) food.ownNutrients.kcal.trimNum() else "",
            carbs = if (food.kind == FoodKind.SIMPLE) food.ownNutrients.carbs.trimNum() else "",
            protein = if (food.kind == FoodKind.SIMPLE) food.ownNutrients.protein.trimNum() else "",
            fat = if (food.kind == FoodKind.SIMPLE) food.ownNutrients.fat.trimNum() else "",
            micros = food.ownNutrients.micros.mapValues { it.value.trimNum() },
            components = if (food.kind == FoodKind.RECIPE) food.components else emptyList()
        )
    }
}
