package org.torvovel.foodtracker

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The Charts tab over a diary with meals on several of the last days, and the Settings tab.
 *
 * Oats (150 kcal a serving) are logged, in closed meals, at these kcal per day:
 * today 1500, 1 day ago 600, 2 days ago nothing, 3: 300, 4: 450, 5: 750, 6: 900, 10: 1200,
 * 20: 1800, 40: 3000.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ChartsSettingsTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = forgetDatabase()

    private val today = LocalDate.now()
    private fun ago(days: Long) = today.minusDays(days)
    private fun short(date: LocalDate) = date.format(DateTimeFormatter.ofPattern("MMM d"))

    /** Logs the diary above and opens the Charts tab. */
    private fun openChartsOverLoggedDays() {
        val userId = compose.awaitStart()
        val diary = compose.app.diaryRepository
        runBlocking {
            val oats = compose.app.foodRepository.observeCatalog(userId).first { it.isNotEmpty() }.single { it.name == "Oats" }
            mapOf(0L to 10.0, 1L to 4.0, 3L to 2.0, 4L to 3.0, 5L to 5.0, 6L to 6.0, 10L to 8.0, 20L to 12.0, 40L to 20.0)
                .forEach { (daysAgo, servings) ->
                    val date = ago(daysAgo)
                    diary.commitEntry(userId, date, null, oats, servings)
                    diary.closeMeal(diary.observeMeals(userId).first().single { it.dayNominal == date.toEpochDay() })
                }
        }
        compose.onNodeWithText("Charts").performClick()
    }

    private fun awaitText(text: String) = compose.await { compose.shows(text) }

    private fun summary(avg: Int, from: LocalDate, to: LocalDate) = "$avg avg kcal/day · ${short(from)} – ${short(to)}"

    private fun tooltip(date: LocalDate, kcal: Int) =
        "${date.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.getDefault())}, ${short(date)}: $kcal kcal"

    /**
     * Taps the chart in the column of day [index] of [dayCount], low in the chart so the tap misses
     * any tooltip. The chart sits right below the summary line [summaryText], as wide as it, with
     * its days spaced evenly between 38 px from the left and 10 px from the right.
     */
    private fun tapDay(summaryText: String, index: Int, dayCount: Int) {
        val line = compose.onNodeWithText(summaryText).fetchSemanticsNode().boundsInRoot
        val width = line.width
        val height = width / 1.882353f
        val x = line.left + 38f + index * (width - 48f) / (dayCount - 1)
        val y = line.bottom + with(compose.density) { 8f * density } + height * 0.85f
        compose.onRoot().performTouchInput { click(Offset(x, y)) }
        compose.waitForIdle()
    }

    /** Opens the date field now showing [current], types [date] in the picker and confirms. */
    private fun pick(current: LocalDate, date: LocalDate) {
        compose.onNodeWithText(short(current)).performClick()
        compose.onNodeWithContentDescription("Switch to text input mode").performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement(date.format(DateTimeFormatter.ofPattern("MMddyyyy")))
        compose.onNodeWithText("OK").performClick()
        compose.waitForIdle()
    }

    // ── The jobs ───────────────────────────────────────────────────────────────────────────────

    @Test
    fun eachRangeShowsItsDaysAndAveragesTheLoggedOnesBeforeToday() {
        openChartsOverLoggedDays()
        // 1, 3, 4, 5, 6 days ago: not today's 1500 and not the empty day 2.
        awaitText(summary(600, ago(6), today))
        compose.onNodeWithText("14d").performClick()
        awaitText(summary(700, ago(13), today))
        compose.onNodeWithText("30d").performClick()
        // 6000 / 7 days; the day 40 days ago is out of range.
        awaitText(summary(857, ago(29), today))
    }

    @Test
    fun customShowsTheRangeOfThePickedDates() {
        openChartsOverLoggedDays()
        compose.onNodeWithText("Custom").performClick()
        awaitText(summary(600, ago(6), today))
        pick(ago(6), ago(12))
        pick(today, ago(3))
        // 3, 4, 5, 6 and 10 days ago.
        awaitText(summary(720, ago(12), ago(3)))
    }

    @Test
    fun tappingALoggedDayShowsItsKcalAndTappingItAgainHidesThem() {
        openChartsOverLoggedDays()
        val line = summary(600, ago(6), today)
        awaitText(line)

        tapDay(line, index = 5, dayCount = 7)
        awaitText(tooltip(ago(1), 600))
        tapDay(line, index = 5, dayCount = 7)
        compose.await { !compose.shows(tooltip(ago(1), 600)) }
    }

    @Test
    fun settingsShowsTheVersionAndWhatIsNewInIt() {
        compose.awaitStart()
        compose.onNodeWithText("Settings").performClick()
        compose.onNodeWithText("Version 6").assertExists()
        compose.onNodeWithText(AppVersionInfo.CURRENT_VERSION_NOTES).assertExists()
    }

    // ── The rules behind them ──────────────────────────────────────────────────────────────────

    @Test
    fun aTapPicksTheNearestLoggedDayAndATapElsewhereOrAnotherRangeClearsIt() {
        openChartsOverLoggedDays()
        compose.onNodeWithText("14d").performClick()
        val line = summary(700, ago(13), today)
        awaitText(line)
        val picked = tooltip(ago(10), 1200)

        // 9 days ago is empty: 10 days ago is one column off, 6 days ago three.
        tapDay(line, index = 4, dayCount = 14)
        awaitText(picked)
        compose.onNodeWithText(line).performClick()
        compose.await { !compose.shows(picked) }

        tapDay(line, index = 4, dayCount = 14)
        awaitText(picked)
        compose.onNodeWithText("30d").performClick()
        compose.onNodeWithText("14d").performClick()
        awaitText(line)
        compose.waitForIdle()
        compose.await { !compose.shows(picked) }
    }

    @Test
    fun customTakesTheDatesInEitherOrderAndEndsNoLaterThanToday() {
        openChartsOverLoggedDays()
        compose.onNodeWithText("Custom").performClick()
        awaitText(summary(600, ago(6), today))

        // To before From: the range runs from To to From (6 and 10 days ago are logged).
        pick(today, ago(12))
        awaitText(summary(1050, ago(12), ago(6)))
        // A From in the future: the range ends today (today itself stays out of the average).
        pick(ago(6), today.plusDays(5))
        awaitText(summary(700, ago(12), today))
    }
}
