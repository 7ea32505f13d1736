package org.torvovel.foodtracker.domain

/** Parsed composer-bar input: [fragment] is the food-name portion to search with. */
data class ComposerInput(
    /** The food-name portion of the input. */
    val fragment: String,
    /** Parsed serving-multiplier (quantity), or null if none was given. */
    val multiplier: Double?,
)

/** Splits "Apple 1.5" into the food fragment "Apple" and the quantity 1.5; without one, null. A number alone is a quantity with a blank fragment. */
fun parseComposerInput(text: String): ComposerInput {
    val match = Regex("^(?:(.*\\S)\\s+)?(\\d+(?:\\.\\d+)?)$").find(text.trim())
        ?: return ComposerInput(text.trim(), null)
    return ComposerInput(match.groupValues[1], match.groupValues[2].toDouble())
}
