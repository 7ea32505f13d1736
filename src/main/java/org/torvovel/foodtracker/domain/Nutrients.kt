package org.torvovel.foodtracker.domain

import kotlin.math.roundToInt

/** Energy, macros in grams and micronutrients (by [MicronutrientField.key]) of some amount of food. */
data class Nutrients(
    val kcal: Double,
    val carbs: Double,
    val protein: Double,
    val fat: Double,
    val micros: Map<String, Double> = emptyMap(),
) {
    operator fun plus(other: Nutrients) = Nutrients(
        kcal = kcal + other.kcal,
        carbs = carbs + other.carbs,
        protein = protein + other.protein,
        fat = fat + other.fat,
        micros = (micros.keys + other.micros.keys).associateWith { (micros[it] ?: 0.0) + (other.micros[it] ?: 0.0) },
    )

    operator fun times(factor: Double) = Nutrients(
        kcal = kcal * factor,
        carbs = carbs * factor,
        protein = protein * factor,
        fat = fat * factor,
        micros = micros.mapValues { it.value * factor },
    )

    /** Share of the energy that comes from protein (4 kcal per gram), in whole percent; 0 without energy. */
    val proteinPercent: Int
        get() = if (kcal <= 0) 0 else (protein * 4 / kcal * 100).roundToInt()

    companion object {
        val ZERO = Nutrients(0.0, 0.0, 0.0, 0.0)
    }
}
