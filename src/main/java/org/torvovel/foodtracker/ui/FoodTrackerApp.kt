/*
 * Hosts the app's bottom-bar shell for one user: it holds the selected tab, subscribes once per
 * user to the food catalog, meals and diary entries, and passes those lists and the repositories
 * to whichever screen the tab selects. The collected data lives here rather than in the screens,
 * so switching tabs does not restart the subscriptions.
 */
package org.torvovel.foodtracker.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import org.torvovel.foodtracker.data.repo.DiaryRepository
import org.torvovel.foodtracker.data.repo.FoodRepository
import org.torvovel.foodtracker.ui.charts.ChartsScreen
import org.torvovel.foodtracker.ui.diary.DiaryScreen
import org.torvovel.foodtracker.ui.food.FoodScreen
import org.torvovel.foodtracker.ui.settings.SettingsScreen

/**
 * The shared app shell — a bottom-bar scaffold switching between the four feature
 * screens (Diary, Food, Charts, Settings).
 */
@Composable
fun FoodTrackerApp(
    userId: String,
    foodRepository: FoodRepository,
    diaryRepository: DiaryRepository,
) {
    // Kept across recreation such as rotation, and the app opens on the diary.
    var tab by rememberSaveable { mutableStateOf(AppTab.DIARY) }

    // Shared live data for the feature screens, re-subscribed when the user changes.
    val catalog by remember(userId) { foodRepository.observeCatalog(userId) }
        .collectAsState(initial = emptyList())
    // Until a flow first emits, the screens get an empty list, so "not loaded yet" looks the same
    // as "no data".
    val meals by remember(userId) { diaryRepository.observeMeals(userId) }
        .collectAsState(initial = emptyList())
    val entries by remember(userId) { diaryRepository.observeEntries(userId) }
        .collectAsState(initial = emptyList())

    Scaffold(
        bottomBar = {
            NavigationBar {
                // One item per enum entry in declaration order, and tapping an item only changes
                // the saved tab.
                AppTab.entries.forEach { dest ->
                    NavigationBarItem(
                        selected = tab == dest,
                        onClick = { tab = dest },
                        icon = { Icon(dest.icon, contentDescription = dest.label) },
                        label = { Text(dest.label) },
                    )
                }
            }
        },
    ) { innerPadding ->
        Box(Modifier.padding(innerPadding).fillMaxSize()) {
            // Only the selected screen is composed, so leaving a tab drops that screen's
            // remembered local state, and any new AppTab entry needs a branch here.
            when (tab) {
                AppTab.DIARY -> DiaryScreen(userId, catalog, meals, entries, diaryRepository, foodRepository)
                AppTab.FOOD -> FoodScreen(userId, catalog, foodRepository)
                AppTab.CHARTS -> ChartsScreen(meals, entries, catalog)
                // Settings takes no user, data or repository.
                AppTab.SETTINGS -> SettingsScreen()
            }
        }
    }
}
