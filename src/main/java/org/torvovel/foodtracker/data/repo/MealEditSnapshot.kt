package org.torvovel.foodtracker.data.repo

import org.torvovel.foodtracker.data.entity.MealEntry

/** A closed meal as it was when editing began, put back when the edit is discarded. */
data class MealEditSnapshot(
    val entries: List<MealEntry>,
    val closedAt: Long?,
)
