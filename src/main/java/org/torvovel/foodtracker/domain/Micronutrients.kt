package org.torvovel.foodtracker.domain

import org.json.JSONObject

/** One micronutrient that a simple food can record; [key] names it in the stored JSON. */
data class MicronutrientField(val key: String, val label: String, val unit: String)

val MICRONUTRIENT_FIELDS: List<MicronutrientField> = listOf(
    MicronutrientField("fiber", "Fiber", "g"),
    MicronutrientField("sugar", "Sugar", "g"),
    MicronutrientField("sodium", "Sodium", "mg"),
    MicronutrientField("potassium", "Potassium", "mg"),
    MicronutrientField("calcium", "Calcium", "mg"),
    MicronutrientField("iron", "Iron", "mg"),
    MicronutrientField("vitamin_c", "Vitamin C", "mg"),
    MicronutrientField("vitamin_d", "Vitamin D", "µg"),
)

/** The JSON object stored in a food's micronutrientsJson; null when there is nothing to store. */
fun encodeMicronutrients(micros: Map<String, Double>): String? =
    if (micros.isEmpty()) null else JSONObject(micros).toString()

/** Reads back what [encodeMicronutrients] stored; null gives an empty map. */
fun decodeMicronutrients(json: String?): Map<String, Double> {
    if (json.isNullOrBlank()) return emptyMap()
    val obj = JSONObject(json)
    return obj.keys().asSequence().associateWith { obj.getDouble(it) }
}
