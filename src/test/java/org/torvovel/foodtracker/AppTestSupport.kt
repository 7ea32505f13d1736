package org.torvovel.foodtracker

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.ext.junit.rules.ActivityScenarioRule
import org.torvovel.foodtracker.data.AppDatabase

typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/** The app under test, as the manifest's application class started it. */
val AppRule.app: FoodTrackerApplication get() = activity.application as FoodTrackerApplication

/** Waits until the start has created the user and the first screen is up; returns the user id. */
fun AppRule.awaitStart(): String {
    waitUntil(20_000) { app.userId.value != null && shows("Diary") }
    return app.userId.value!!
}

/** Whether some node on screen has [text] (or contains it, with [substring]). */
fun AppRule.shows(text: String, substring: Boolean = false) =
    onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

/** Waits until [condition] holds, running the app's coroutines and composition meanwhile. */
fun AppRule.await(condition: () -> Boolean) = waitUntil(10_000, condition)

/**
 * AppDatabase keeps one instance per process, while Robolectric gives each test a fresh app and
 * data folder: closing and forgetting it after a test lets the next one start on a new database.
 */
fun forgetDatabase() {
    val field = AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
}
