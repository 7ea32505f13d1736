package org.torvovel.foodtracker.domain

/** Component reference for a recipe: child food id + quantity that scales the child's nutrients. */
data class FoodComponent(
    val componentFoodId: String,
    val quantity: Double,
)
