/*
 * Checks the diary in Robolectric: UI tests launch MainActivity, wait for the user and its food
 * catalog, drive the composer, serving pills, meal headers and dialogs by their texts and content
 * descriptions, then read the stored meals and entries back from the repository. The tests after
 * the rules divider call the domain functions directly on hand-built meals, entries and catalog
 * foods, with no UI. Each test starts on an empty database because the database singleton is
 * closed and dropped after it. Waits use compose.await, which keeps the app's coroutines and
 * composition running until a condition holds.
 */
package org.torvovel.foodtracker

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.torvovel.foodtracker.data.entity.FoodKind
import org.torvovel.foodtracker.data.entity.Meal
import org.torvovel.foodtracker.data.entity.MealEntry
import org.torvovel.foodtracker.data.entity.MealStatus
import org.torvovel.foodtracker.domain.CatalogFood
import org.torvovel.foodtracker.domain.ComposerInput
import org.torvovel.foodtracker.domain.FoodComponent
import org.torvovel.foodtracker.domain.Nutrients
import org.torvovel.foodtracker.domain.currentOpenMeal
import org.torvovel.foodtracker.domain.entryNutrients
import org.torvovel.foodtracker.domain.mealNutrients
import org.torvovel.foodtracker.domain.mealsForDate
import org.torvovel.foodtracker.domain.parseComposerInput

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class DiaryTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = forgetDatabase()

    /**
     * Set by start(); the domain rule tests never call it and never read this.
     */
    private lateinit var user: String
    private val today = LocalDate.now()

    private fun start() {
        user = compose.awaitStart()
        // Waits until the user owns at least one food, since log() picks foods from the composer's
        // suggestions.
        compose.await { runBlocking { compose.app.database.foodDao().countForUser(user) } > 0 }
    }

    /**
     * Each reads the first value the repository flow emits, so it reflects what is stored at the
     * moment of the call.
     */
    private fun meals() = runBlocking { compose.app.diaryRepository.observeMeals(user).first() }
    private fun entries() = runBlocking { compose.app.diaryRepository.observeEntries(user).first() }
    private fun food(name: String) =
        runBlocking { compose.app.database.foodDao().observeAllForUser(user).first() }.single { it.name == name }
    private fun meal() = meals().single()

    private fun seen(text: String, substring: Boolean = false) =
        compose.await { compose.shows(text, substring) }
    private fun gone(text: String) =
        compose.await { !compose.shows(text) }
    private fun click(text: String) = compose.onNodeWithText(text).performClick()
    /**
     * Picks the text field that shows "Add food" among its texts, which is the composer.
     */
    private fun type(text: String) =
        compose.onNode(hasSetTextAction() and hasText("Add food", substring = true)).performTextInput(text)

    /** Types [text] in the composer, picks the suggestion [pick] and waits for the entry to be stored. */
    private fun log(text: String, pick: String = text) {
        // Counting first lets the wait below end only once this call's entry is stored.
        val before = entries().size
        type(text)
        // The text field itself can hold the same text, as with "Banana", so it is excluded to hit
        // the suggestion instead.
        compose.onNode(hasText(pick) and !hasSetTextAction()).performClick()
        compose.await { entries().size == before + 1 }
    }

    // Pressed 150px right of the label, on the header's kcal text: Robolectric draws text a few px wide,
    // so the label's centre lies inside the 48dp touch target of the clickable time next to it.
    private fun longPressHeader(label: String = "Meal 1") =
        compose.onNodeWithText(label).performTouchInput { longClick(centerRight + Offset(150f, 0f)) }

    /**
     * Matches a text field by its label or its current text: field("1") finds the serving field
     * showing 1.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    @Test
    fun composerLogsPickedFoodsIntoTodaysOpenMeal() {
        start()
        seen("Nothing logged yet.")
        log("Apple 2", "Apple")
        val meal = meal()
        val entry = entries().single()
        assertEquals(MealStatus.OPEN, meal.status)
        assertEquals(today.toEpochDay(), meal.dayNominal)
        assertEquals(food("Apple").id, entry.foodId)
        assertEquals(2.0, entry.servingMultiplier, 0.0)
        // Picking a suggestion raises the food's use count from 0 to 1.
        compose.await { food("Apple").useCount == 1 }
        // Apple is 95 kcal a serving, so two servings show 190.
        seen("190 kcal ·", substring = true)
        seen("×2")
        seen("Open")

        log("Banana")
        assertEquals(listOf(meal.id, meal.id), entries().map { it.mealId })
        assertEquals(1, meals().size)
        // Banana adds 105 to the same open meal: 190 + 105 = 295.
        seen("295 kcal ·", substring = true)
    }

    @Test
    fun unknownNameLogsAnIncompleteFoodThatClosingCompletes() {
        start()
        type("Mystery stew")
        seen("No matches")
        // With no match, Send stores the typed name as a new food flagged incomplete.
        compose.onNodeWithContentDescription("Send").performClick()
        compose.await { entries().size == 1 }
        assertTrue(food("Mystery stew").incomplete)
        assertEquals(food("Mystery stew").id, entries().single().foodId)

        // The "!" marks an entry whose food is incomplete and opens its nutrient fields.
        seen("!")
        click("!")
        listOf("Kcal", "Carbs", "Protein", "Fat").forEach { seen(it) }
        val fields = compose.onAllNodes(hasSetTextAction())
        // The four fields follow the label order checked above: 250 kcal, 30 carbs, 12 protein, 9
        // fat.
        listOf("250", "30", "12", "9").forEachIndexed { i, v -> fields[i].performTextInput(v) }
        click("Close meal")

        // Closing the meal both stores the typed values on the food and closes the meal.
        compose.await { !food("Mystery stew").incomplete && meal().status == MealStatus.CLOSED }
        val completed = food("Mystery stew")
        assertEquals(250.0, completed.kcalPerServing!!, 0.0)
        assertEquals(30.0, completed.carbsGramsPerServing!!, 0.0)
        assertEquals(12.0, completed.proteinGramsPerServing!!, 0.0)
        assertEquals(9.0, completed.fatGramsPerServing!!, 0.0)
        assertNotNull(meal().closedAt)
        seen("250 kcal · 12g protein · 30g carbs · 9g fat")
        gone("!")
    }

    @Test
    fun servingPillChangesAServingAndRemovingTheLastEntryRemovesTheMeal() {
        start()
        log("Apple")
        log("Banana")
        // The first ×1 pill is Apple's, the first entry logged; its field then shows 1, and 3 once
        // replaced.
        compose.onAllNodesWithText("×1")[0].performClick()
        field("1").performTextReplacement("3")
        field("3").performImeAction()
        val apple = food("Apple").id
        compose.await { entries().single { it.foodId == apple }.servingMultiplier == 3.0 }
        assertEquals(1.0, entries().single { it.foodId != apple }.servingMultiplier, 0.0)
        seen("×3")
        // 3 × 95 for Apple plus 105 for Banana.
        seen("390 kcal ·", substring = true)

        // Index 1 is the second entry, Banana.
        compose.onAllNodesWithContentDescription("Remove")[1].performClick()
        compose.await { entries().size == 1 }
        assertEquals(apple, entries().single().foodId)
        assertEquals(1, meals().size)
        gone("Banana")

        compose.onNodeWithContentDescription("Remove").performClick()
        // Removing the meal's only entry deletes the meal as well.
        compose.await { entries().isEmpty() && meals().isEmpty() }
        seen("Nothing logged yet.")
    }

    @Test
    fun longPressEditsAClosedMealSaveKeepsClosedAtAndDiscardRestores() {
        start()
        log("Apple")
        click("Close meal")
        compose.await { meal().status == MealStatus.CLOSED }
        val closed = meal()
        val original = entries()

        longPressHeader()
        seen("Save")
        seen("Discard")
        // The header's buttons appear before the repository marks the meal as editing, so the
        // status is awaited.
        compose.await { meal().status == MealStatus.EDITING }
        // Lets the clock move on, so a Save that stamped a fresh closing time would fail the check
        // below.
        Thread.sleep(5)
        click("Save")
        compose.await { meal().status == MealStatus.CLOSED }
        assertEquals(closed.closedAt, meal().closedAt)
        gone("Save")

        longPressHeader()
        seen("Discard")
        log("Banana")
        // Food logged during the edit joins the reopened meal instead of starting a new one.
        assertEquals(setOf(closed.id), entries().map { it.mealId }.toSet())
        click("Discard")
        compose.await { meal().status == MealStatus.CLOSED && entries().size == 1 }
        // Discard puts back the entries exactly as snapshotted, and the closing time.
        assertEquals(original, entries())
        assertEquals(closed.closedAt, meal().closedAt)
        gone("Banana")

        // A food logged after the meal is closed starts a second, open meal.
        log("Boiled egg")
        compose.await { meals().size == 2 }
        seen("Meal 2")
        longPressHeader("Meal 1")
        // Meal 2 is open, so the long press is refused with this toast and no edit starts.
        compose.await { ShadowToast.getTextOfLatestToast() == "Close the open meal before editing another" }
        assertEquals(MealStatus.CLOSED, meals().single { it.id == closed.id }.status)
        assertTrue(!compose.shows("Discard"))
    }

    // Robolectric issue #8460: a dialog holding a text field never gets idle when the window is wider
    // than 320dp, so this one test runs narrower.
    @Test
    @Config(qualifiers = "w320dp-h891dp")
    fun deleteMealAsksFirstAndMealTimeChangesClosedAt() {
        start()
        log("Apple")
        click("Close meal")
        compose.await { meal().closedAt != null }
        val zone = ZoneId.systemDefault()
        // The header shows closedAt as HH:mm in the device's zone.
        val closedAt = Instant.ofEpochMilli(meal().closedAt!!).atZone(zone)
        val shown = closedAt.format(DateTimeFormatter.ofPattern("HH:mm"))
        seen(shown)
        click(shown)
        seen("Meal time")
        field("Hour").performTextReplacement("7")
        field("Minute").performTextReplacement("05")
        click("OK")
        // The date of the original closing time is kept; only the hour and minute become 07:05.
        val expected = closedAt.toLocalDate().atTime(7, 5).atZone(zone).toInstant().toEpochMilli()
        compose.await { meal().closedAt == expected }
        seen("07:05")

        // Deletion needs the confirming dialog's Delete, and it takes the meal's entries with it.
        click("Delete meal")
        seen("Delete meal?")
        click("Delete")
        compose.await { meals().isEmpty() && entries().isEmpty() }
        seen("Nothing logged yet.")
    }

    @Test
    fun previousDayGetsItsOwnMealsAndTotalsAndNextStopsAtToday() {
        start()
        log("Banana")
        compose.onNodeWithContentDescription("Next day").assertIsNotEnabled()
        compose.onNodeWithContentDescription("Previous day").performClick()
        val yesterday = today.minusDays(1)
        seen(yesterday.format(DateTimeFormatter.ofPattern("EEE, MMM d")))
        seen("Nothing logged yet.")
        // A day without meals totals 0.
        seen("0 kcal ·", substring = true)

        log("Apple 2", "Apple")
        // The entry goes to a new meal on yesterday's nominal day, not to today's open meal.
        compose.await { meals().size == 2 }
        val past = meals().single { it.dayNominal == yesterday.toEpochDay() }
        assertEquals(food("Apple").id, entries().single { it.mealId == past.id }.foodId)
        // Yesterday's total counts only its own two apples.
        seen("190 kcal ·", substring = true)

        compose.onNodeWithContentDescription("Next day").assertIsEnabled().performClick()
        seen("Today")
        seen("105 kcal ·", substring = true)
        compose.onNodeWithContentDescription("Next day").assertIsNotEnabled()
    }

    // ---- Rules the diary rests on ----

    private fun meal(id: String, at: Long, day: Long? = null, status: MealStatus = MealStatus.CLOSED) =
        Meal(id = id, userId = "u", timestamp = at, dayNominal = day, status = status)

    /**
     * Epoch millis of the given hour of local time on that date.
     */
    private fun millis(date: LocalDate, hour: Int) =
        date.atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    @Test
    fun mealsForDateGoByNominalDayAndOnlyALastOpenMealIsCurrent() {
        val yesterday = today.minusDays(1)
        // Eaten at 1:00 today but nominally yesterday's, so it belongs to yesterday.
        val lateSnack = meal("late", millis(today, 1), yesterday.toEpochDay(), MealStatus.OPEN)
        val dinner = meal("dinner", millis(yesterday, 19))
        val lunch = meal("lunch", millis(yesterday, 12), status = MealStatus.OPEN)
        val breakfast = meal("breakfast", millis(today, 8))

        val day = mealsForDate(listOf(lateSnack, breakfast, dinner, lunch), yesterday)
        // Sorted by time: lunch at 12, dinner at 19, the late snack at 1:00 the next day;
        // breakfast is today's.
        assertEquals(listOf("lunch", "dinner", "late"), day.map { it.id })
        // The late snack stays out of today despite its timestamp.
        assertEquals(listOf("breakfast"), mealsForDate(listOf(lateSnack, breakfast, dinner), today).map { it.id })
        assertEquals("late", currentOpenMeal(day)?.id)
        // Lunch is open but not the last meal; with the snack dropped, the last is the closed
        // dinner, so no meal is current.
        assertNull(currentOpenMeal(day.dropLast(1)))
    }

    @Test
    fun entryNutrientsScaleByServingAndMissingFoodsCountZero() {
        val oil = CatalogFood("oil", FoodKind.SIMPLE, "Oil", "1 tbsp", Nutrients(120.0, 0.0, 0.0, 14.0), emptyList())
        // A recipe with zero nutrients of its own, made of 2 servings of oil.
        val dressing = CatalogFood(
            "dressing", FoodKind.RECIPE, "Dressing", "bowl", Nutrients.ZERO, listOf(FoodComponent("oil", 2.0)),
        )
        val byId = listOf(oil, dressing).associateBy { it.id }
        fun entry(food: String, x: Double) = MealEntry(userId = "u", mealId = "m", foodId = food, servingMultiplier = x)

        // Half a dressing is one serving of oil: 120 kcal, 14 g fat.
        assertEquals(Nutrients(120.0, 0.0, 0.0, 14.0), entryNutrients(entry("dressing", 0.5), byId))
        assertEquals(Nutrients.ZERO, entryNutrients(entry("deleted", 3.0), byId))
        val total = mealNutrients(listOf(entry("oil", 1.5), entry("deleted", 1.0), entry("dressing", 1.0)), byId)
        // 1.5 oil gives 180, the deleted food 0 and one dressing 240: 420 kcal; fat 21 + 0 + 28 =
        // 49.
        assertEquals(420.0, total.kcal, 1e-9)
        assertEquals(49.0, total.fat, 1e-9)
    }

    // DomainRulesTest covers a plain trailing quantity; here numbers elsewhere in the name must stay in it.
    @Test
    fun composerInputTakesOnlyATrailingNumberAsQuantity() {
        // A leading number is part of the name.
        assertEquals(ComposerInput("7 Up", null), parseComposerInput("7 Up"))
        assertEquals(ComposerInput("Apple 2 slices", null), parseComposerInput("Apple 2 slices"))
        // Only the final 2 becomes the quantity; "40 g" stays in the name.
        assertEquals(ComposerInput("Oats 40 g", 2.0), parseComposerInput("Oats 40 g 2"))
    }
}
