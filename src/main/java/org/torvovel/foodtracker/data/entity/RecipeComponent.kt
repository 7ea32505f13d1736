/*
 * Links a recipe food to one component food by id, with the quantity used.
 */
package org.torvovel.foodtracker.data.entity

import java.util.UUID

/**
 * A copy() keeps the same id and createdAt unless they are passed in again.
 */
data class RecipeComponent(
    val id: String = UUID.randomUUID().toString(),
    val userId: String,
    val recipeFoodId: String,
    val componentFoodId: String,
    val quantity: Double,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
