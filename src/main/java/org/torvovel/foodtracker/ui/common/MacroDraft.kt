/*
 * Holds kcal, carbs, protein and fat as unparsed text values, each defaulting to empty.
 */
package org.torvovel.foodtracker.ui.common

data class MacroDraft(
    val kcal: String = "",
    val carbs: String = "",
    val protein: String = "",
    val fat: String = ""
)
