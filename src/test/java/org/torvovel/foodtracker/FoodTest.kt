/*
 * Drives the Food tab through a launched MainActivity: the seeded list and search ranking, the add
 * and edit dialog for simple foods and recipes, its name check, the cycle filter on recipe
 * component suggestions, and deletion. Before each test the start, the seeded catalog and the
 * drawn list are awaited, so every test begins on the same foods. catalog reads the repository to
 * check what the UI saved, while field and pick look only inside the open dialog. The shared
 * database is dropped after each test.
 */
package org.torvovel.foodtracker

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.torvovel.foodtracker.data.entity.FoodKind
import org.torvovel.foodtracker.data.repo.FoodDraft
import org.torvovel.foodtracker.domain.CatalogFood
import org.torvovel.foodtracker.domain.FoodComponent

/** Robolectric's default screen: a size qualifier freezes dialogs that hold text fields. */
@RunWith(RobolectricTestRunner::class)
class FoodTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    private lateinit var userId: String

    @Before
    fun openFoodTab() {
        userId = compose.awaitStart()
        // awaitStart does not wait for the seeding, so the catalog is awaited before the tab
        // opens; Apple showing means the list has drawn.
        compose.await { catalog().isNotEmpty() }
        compose.onNodeWithText("Food").performClick()
        compose.await { compose.shows("Apple") }
    }

    @After
    fun tearDown() = forgetDatabase()

    /**
     * first() takes the catalog as it stands now, so a test reads back what the UI saved.
     */
    private fun catalog(): List<CatalogFood> = runBlocking { compose.app.foodRepository.observeCatalog(userId).first() }

    /** The dialog's text fields in order: name, unit, then those of the kind shown. */
    private fun field(index: Int): SemanticsNodeInteraction =
        compose.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))[index]

    /** Picks a food from the suggestions under a search field. */
    private fun pick(name: String) = compose.onNode(hasText(name) and hasClickAction() and hasAnyAncestor(isDialog())).performScrollTo().performClick()

    @Test
    fun listsTheSeededFoodsAndRanksAQuery() {
        compose.onNodeWithText("95 cal · 1 medium serving").assertExists()
        // br matches Chicken breast only at its second word, so the food shown as 34 cal per 100 g
        // must sit above it; a smaller top means higher on screen.
        compose.onNodeWithText("Search foods").performTextInput("br")
        compose.await { !compose.shows("Apple") }
        val top = compose.onNodeWithText("34 cal · per 100 g", substring = true).fetchSemanticsNode().boundsInRoot.top
        val lower = compose.onNodeWithText("Chicken breast", substring = true).fetchSemanticsNode().boundsInRoot.top
        assertTrue(top < lower)
    }

    @Test
    fun addsASimpleFoodThatOpensAgainWithItsValuesAndKeepsItsUsesWhenSaved() {
        compose.onNodeWithText("+").performClick()
        // The first six fields are name, unit and the four numbers of a simple food.
        listOf("Toast", "1 slice", "80", "15", "3", "1").forEachIndexed { i, text -> field(i).performTextInput(text) }
        // Micronutrient fields exist only once Advanced is opened; scrolling first brings the
        // toggle into view.
        compose.onNodeWithText("▸ Advanced (micronutrients)").performScrollTo().performClick()
        field(6).performTextInput("2.5") // fiber, the first micronutrient
        compose.onNodeWithContentDescription("Save").performClick()
        compose.onNodeWithText("Search foods").performTextInput("toast")
        compose.await { compose.shows("80 cal · 1 slice serving") }
        val toast = catalog().single { it.name == "Toast" }.id
        // Records a use straight through the repository, so the dialog's later save is checked to
        // keep useCount at 1 instead of resetting it.
        runBlocking { compose.app.foodRepository.recordUse(toast) }

        compose.onNodeWithText("Toast").performClick()
        compose.onNodeWithText("Edit Food").assertExists()
        compose.onNodeWithText("▸ Advanced (micronutrients)").performScrollTo().performClick()
        // Index 6, the fiber field, shows that micronutrients come back into the form too.
        listOf("Toast", "1 slice", "80", "15", "3", "1", "2.5").forEachIndexed { i, text -> field(i).assert(hasText(text)) }
        compose.onNodeWithContentDescription("Save").performClick()
        // The dialog closing marks the save as done before the catalog is read.
        compose.await { !compose.shows("Edit Food") }
        assertEquals(1, catalog().single { it.id == toast }.useCount)
    }

    @Test
    fun savingWithoutANameShowsWhyAndKeepsTheDialog() {
        compose.onNodeWithText("+").performClick()
        compose.onNodeWithContentDescription("Save").performClick()
        compose.onNodeWithText("Name is required.").assertExists()
        compose.onNodeWithText("Add Food").assertExists()
    }

    @Test
    fun addsARecipeWithALiveTotal() {
        compose.onNodeWithText("+").performClick()
        field(0).performTextInput("Egg toast")
        field(1).performTextInput("plate")
        compose.onNodeWithText("Recipe").performClick()
        // The trailing 2 is read as the quantity, as parseComposerInput does, so two servings of
        // the picked egg go in.
        field(2).performTextInput("Boiled 2")
        pick("Boiled egg")
        field(2).performTextInput("whole")
        pick("Whole wheat bread")
        compose.onNodeWithText("Live total: 237 kcal", substring = true).assertExists()
        compose.onNodeWithContentDescription("Save").performClick()
        compose.onNodeWithText("Search foods").performTextInput("egg t")
        compose.await { compose.shows("237 cal · plate serving") }
    }

    @Test
    fun aFoodThatWouldCloseACycleIsNotOffered() {
        val egg = catalog().first { it.name == "Boiled egg" }
        // The draft has no id, so each save adds a new food and returns its id; Brunch holds Egg
        // toast, which holds the egg.
        val recipe = FoodDraft(kind = FoodKind.RECIPE, name = "Egg toast", unit = "plate", components = listOf(FoodComponent(egg.id, 1.0)))
        val toastId = runBlocking { compose.app.foodRepository.save(userId, recipe) }
        runBlocking {
            compose.app.foodRepository.save(
                userId,
                recipe.copy(name = "Brunch", components = listOf(FoodComponent(toastId, 1.0))),
            )
        }
        compose.onNodeWithText("Search foods").performTextInput("toast")
        compose.await { compose.shows("Egg toast") }
        compose.onNodeWithText("Egg toast").performClick()
        field(2).performTextInput("br")
        // Broccoli also starts with br, so once it is offered the suggestions have loaded and
        // Brunch's absence is not a list still filling; Brunch is left out because adding it to
        // Egg toast would close a cycle.
        compose.await { compose.onAllNodes(hasText("Broccoli") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(compose.onAllNodes(hasText("Brunch", substring = true) and hasAnyAncestor(isDialog())).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun deletesAFood() {
        compose.onNodeWithText("Apple").performClick()
        compose.onNodeWithText("Delete food").performClick()
        compose.await { !compose.shows("Apple") }
        // Reading the repository shows the food left the store, not only the screen.
        assertEquals(null, catalog().firstOrNull { it.name == "Apple" })
    }
}
