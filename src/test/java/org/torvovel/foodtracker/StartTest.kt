/*
 * Checks the first start through MainActivity: the user Me is created and the catalog seeded, a
 * second run of the application's start adds neither again, and the bottom bar shows the four
 * tabs. The database is dropped after each test.
 */
package org.torvovel.foodtracker

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StartTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = forgetDatabase()

    @Test
    fun firstStartCreatesUserMeAndSeedsTheCatalogOnce() {
        val userId = compose.awaitStart()
        val db = compose.app.database
        // awaitStart does not wait for the seeding, so the count is awaited before it is read.
        compose.await { runBlocking { db.foodDao().countForUser(userId) } > 0 }
        val seeded = runBlocking { db.foodDao().countForUser(userId) }
        assertEquals("Me", runBlocking { db.userDao().getFirst() }!!.displayName)

        // A second start finds the user and the catalog and adds neither again.
        compose.app.onCreate()
        compose.await { compose.app.userId.value == userId }
        Thread.sleep(500)
        assertEquals(seeded, runBlocking { db.foodDao().countForUser(userId) })
        assertEquals(userId, runBlocking { db.userDao().getFirst() }!!.id)
    }

    @Test
    fun bottomBarShowsTheFourTabs() {
        compose.awaitStart()
        listOf("Diary", "Food", "Charts", "Settings").forEach { compose.onNodeWithText(it).assertExists() }
    }
}
