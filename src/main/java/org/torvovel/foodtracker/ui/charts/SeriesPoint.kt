/*
 * One chart point: a date, its calorie value, and a meals flag.
 */
package org.torvovel.foodtracker.ui.charts

import java.time.LocalDate

internal data class SeriesPoint(val date: LocalDate, val kcal: Double, val hasMeals: Boolean)
