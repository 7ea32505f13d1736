/*
 * Defines the bottom-bar destinations, each pairing a label with an outlined icon; FoodTrackerApp
 * draws one bar item per entry and shows a different screen for each.
 */
package org.torvovel.foodtracker.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.MenuBook
import androidx.compose.material.icons.outlined.BarChart
import androidx.compose.material.icons.outlined.Restaurant
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.ui.graphics.vector.ImageVector

/** The four primary navigation destinations. */
enum class AppTab(val label: String, val icon: ImageVector) {
    /**
     * Declaration order sets the left-to-right order of the bar items.
     */
    DIARY("Diary", Icons.AutoMirrored.Outlined.MenuBook),
    FOOD("Food", Icons.Outlined.Restaurant),
    CHARTS("Charts", Icons.Outlined.BarChart),
    SETTINGS("Settings", Icons.Outlined.Settings),
}
