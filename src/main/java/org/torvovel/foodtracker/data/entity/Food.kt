/*
 * Describes a food a user can log, with optional per-serving energy and macros, micronutrients
 * kept as one JSON string, and a use count.
 */
package org.torvovel.foodtracker.data.entity

import java.util.UUID

/**
 * Each instance built with defaults gets a new random UUID id, and its creation and update times
 * are taken when it is constructed.
 */
data class Food(
    val id: String = UUID.randomUUID().toString(),
    val userId: String,
    val name: String,
    val kind: FoodKind,
    /** Free-text description of one serving. */
    val servingSizeDescription: String,
    val kcalPerServing: Double? = null,
    val carbsGramsPerServing: Double? = null,
    val proteinGramsPerServing: Double? = null,
    val fatGramsPerServing: Double? = null,
    /** Micronutrients stored as a JSON string. */
    val micronutrientsJson: String? = null,
    val incomplete: Boolean = false,
    val useCount: Int = 0,
    val lastUsedAt: Long? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
