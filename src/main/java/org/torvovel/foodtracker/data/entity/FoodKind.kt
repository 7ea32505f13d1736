/*
 * The two kinds a Food can have, held in its kind field.
 */
package org.torvovel.foodtracker.data.entity

enum class FoodKind {
    SIMPLE,
    RECIPE
}
