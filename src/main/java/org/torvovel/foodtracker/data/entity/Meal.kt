/*
 * Holds one meal a user logged, with a status that starts as OPEN and an optional closing time.
 */
package org.torvovel.foodtracker.data.entity

import java.util.UUID

/**
 * Unless they are given, id is a new random UUID and both times are taken when the meal is
 * constructed.
 */
data class Meal(
    val id: String = UUID.randomUUID().toString(),
    val userId: String,
    val timestamp: Long,
    val dayNominal: Long? = null,
    val label: String? = null,
    val notes: String? = null,
    val status: MealStatus = MealStatus.OPEN,
    val closedAt: Long? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
