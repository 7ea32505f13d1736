/*
 * Room type converters that store the FoodKind and MealStatus enums as their constant names and
 * map the names back.
 */
package org.torvovel.foodtracker.data

import androidx.room.TypeConverter
import org.torvovel.foodtracker.data.entity.FoodKind
import org.torvovel.foodtracker.data.entity.MealStatus

class Converters {
    @TypeConverter fun fromFoodKind(kind: FoodKind): String = kind.name
    /**
     * valueOf throws for a name with no matching constant, so renaming a constant breaks reading
     * rows stored earlier.
     */
    @TypeConverter fun toFoodKind(value: String): FoodKind = FoodKind.valueOf(value)

    @TypeConverter fun fromMealStatus(status: MealStatus): String = status.name
    @TypeConverter fun toMealStatus(value: String): MealStatus = MealStatus.valueOf(value)
}
