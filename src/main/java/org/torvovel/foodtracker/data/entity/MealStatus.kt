/*
 * Lists the states a meal can be in.
 */
package org.torvovel.foodtracker.data.entity

/**
 * Declaration order sets the ordinals: OPEN 0, CLOSED 1, EDITING 2.
 */
enum class MealStatus {
    OPEN,
    CLOSED,
    EDITING
}
