package org.torvovel.foodtracker.data.repo

import org.torvovel.foodtracker.data.entity.Food
import org.torvovel.foodtracker.data.entity.RecipeComponent
import org.torvovel.foodtracker.domain.CatalogFood
import org.torvovel.foodtracker.domain.FoodComponent
import org.torvovel.foodtracker.domain.Nutrients
import org.torvovel.foodtracker.domain.decodeMicronutrients

/** The catalog view of a stored food; missing nutrient values count as 0. */
fun Food.toCatalogFood(components: List<RecipeComponent>) = CatalogFood(
    id = id,
    kind = kind,
    name = name,
    unit = servingSizeDescription,
    ownNutrients = Nutrients(
        kcal = kcalPerServing ?: 0.0,
        carbs = carbsGramsPerServing ?: 0.0,
        protein = proteinGramsPerServing ?: 0.0,
        fat = fatGramsPerServing ?: 0.0,
        micros = decodeMicronutrients(micronutrientsJson),
    ),
    components = components.map { FoodComponent(it.componentFoodId, it.quantity) },
    incomplete = incomplete,
    useCount = useCount,
    lastUsedAt = lastUsedAt,
)
