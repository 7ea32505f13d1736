/*
 * Records one food logged in a meal for a user, scaled by a serving multiplier.
 */
package org.torvovel.foodtracker.data.entity

import java.util.UUID

/**
 * An omitted id gets a fresh random UUID string, and createdAt and updatedAt each read the clock
 * separately at construction.
 */
data class MealEntry(
    val id: String = UUID.randomUUID().toString(),
    val userId: String,
    val mealId: String,
    val foodId: String,
    val servingMultiplier: Double,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
