package org.torvovel.foodtracker.domain

/** Parsed composer-bar input: [fragment] is the food-name portion to search with. */
data class ComposerInput(
    /** The food-name portion of the input. */
    val fragment: String,
    /** Parsed serving-multiplier (quantity), or null if none was given. */
    val multiplier: Double?,
)
