/*
 * Checks the app's pure domain rules on in-memory values, with no activity or database: query
 * scoring and search ranking, reading a quantity off typed text, nutrient arithmetic, number and
 * micronutrient text, weighed units, and recipe totals with cycle detection. The two helpers build
 * catalog foods whose name doubles as the id, so recipes and the byId map refer to foods by name.
 * The tests share no state.
 */
package org.torvovel.foodtracker

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.torvovel.foodtracker.data.entity.FoodKind
import org.torvovel.foodtracker.domain.CatalogFood
import org.torvovel.foodtracker.domain.ComposerInput
import org.torvovel.foodtracker.domain.FoodComponent
import org.torvovel.foodtracker.domain.Nutrients
import org.torvovel.foodtracker.domain.computeMacros
import org.torvovel.foodtracker.domain.decodeMicronutrients
import org.torvovel.foodtracker.domain.encodeMicronutrients
import org.torvovel.foodtracker.domain.numOr0
import org.torvovel.foodtracker.domain.parseComposerInput
import org.torvovel.foodtracker.domain.scoreFood
import org.torvovel.foodtracker.domain.searchFoods
import org.torvovel.foodtracker.domain.trimNum
import org.torvovel.foodtracker.domain.wouldCreateCycle

class DomainRulesTest {
    private fun food(name: String, kcal: Double = 100.0, unit: String = "cup", useCount: Int = 0, lastUsedAt: Long? = null) =
        CatalogFood(name, FoodKind.SIMPLE, name, unit, Nutrients(kcal, 0.0, 0.0, 0.0), emptyList(), useCount = useCount, lastUsedAt = lastUsedAt)

    /**
     * Own nutrients are zero, so any total computeMacros gives comes from the components alone;
     * each pair is a component id and its quantity.
     */
    private fun recipe(id: String, vararg parts: Pair<String, Double>) =
        CatalogFood(id, FoodKind.RECIPE, id, "plate", Nutrients.ZERO, parts.map { FoodComponent(it.first, it.second) })

    @Test
    fun everyQueryTokenMustStartAWordOfTheName() {
        // Tokens may come in any order and case, yet each must match the start of some word: chx
        // starts no word, icken sits inside one, and a blank query has no token at all.
        assertTrue(scoreFood("ch br", "Chicken breast") > 0)
        assertTrue(scoreFood("breast CH", "Chicken breast") > 0)
        assertEquals(0, scoreFood("chx", "Chicken breast"))
        assertEquals(0, scoreFood("icken", "Chicken breast"))
        assertEquals(0, scoreFood("  ", "Chicken breast"))
        assertTrue(scoreFood("&Egg", "Egg toast") > 0)
        // A match on the first word, and a whole word, rank higher.
        assertTrue(scoreFood("b", "Banana") > scoreFood("b", "Whole wheat bread"))
        assertTrue(scoreFood("egg", "Egg toast") > scoreFood("eg", "Egg toast"))
    }

    @Test
    fun frecencyOnlyAddsToAMatch() {
        val now = System.currentTimeMillis()
        val catalog = listOf(food("Banana"), food("Broccoli", useCount = 5, lastUsedAt = now), food("Apple", useCount = 50, lastUsedAt = now))
        // Apple, used most, has no word starting with b and stays out; Broccoli's recent uses put
        // it above Banana. An empty query returns nothing, not the whole catalog.
        assertEquals(listOf("Broccoli", "Banana"), searchFoods("b", catalog).map { it.food.name })
        assertTrue(searchFoods("", catalog).isEmpty())
        assertEquals(1, searchFoods("b", catalog, limit = 1).size)
    }

    @Test
    fun aTrailingNumberIsTheQuantity() {
        // Only a last space-separated token that reads as a number becomes the quantity, after
        // trimming; 7up has no such token, and a lone number leaves the name empty.
        assertEquals(ComposerInput("Apple", 2.0), parseComposerInput("Apple 2"))
        assertEquals(ComposerInput("&Recipe", 1.3), parseComposerInput(" &Recipe 1.3 "))
        assertEquals(ComposerInput("Boiled egg", null), parseComposerInput("Boiled egg"))
        assertEquals(ComposerInput("7up", null), parseComposerInput("7up"))
        assertEquals(ComposerInput("", 1.5), parseComposerInput(" 1.5 "))
    }

    @Test
    fun nutrientsAddScaleAndGiveTheProteinShare() {
        val a = Nutrients(200.0, 10.0, 25.0, 5.0, mapOf("fiber" to 2.0))
        val b = Nutrients(100.0, 5.0, 0.0, 1.0, mapOf("iron" to 1.0, "fiber" to 1.0))
        // Sums each field and merges the micronutrient maps, adding shared keys (fiber 2 + 1 = 3)
        // and keeping the rest (iron).
        assertEquals(Nutrients(300.0, 15.0, 25.0, 6.0, mapOf("fiber" to 3.0, "iron" to 1.0)), a + b)
        assertEquals(Nutrients(100.0, 5.0, 12.5, 2.5, mapOf("fiber" to 1.0)), a * 0.5)
        assertEquals(50, a.proteinPercent)
        assertEquals(0, Nutrients.ZERO.proteinPercent)
    }

    @Test
    fun numbersAndMicronutrientsRoundTripAsText() {
        assertEquals("2", 2.0.trimNum())
        assertEquals("1.25", 1.25.trimNum())
        // At most two decimals stay and trailing zeros go: 1/3 prints as 0.33, 2.0 as 2.
        assertEquals("0.33", (1.0 / 3).trimNum())
        assertEquals(3.5, " 3.5 ".numOr0(), 0.0)
        assertEquals(0.0, "abc".numOr0(), 0.0)
        assertNull(encodeMicronutrients(emptyMap()))
        val micros = mapOf("fiber" to 2.5, "vitamin_c" to 8.0)
        assertEquals(micros, decodeMicronutrients(encodeMicronutrients(micros)))
        assertEquals(emptyMap<String, Double>(), decodeMicronutrients(null))
    }

    @Test
    fun weighedUnitsAreToldFromCountedOnes() {
        // A g or ml unit, with or without a space before it, counts as weighed; cup and 1 slice
        // count as pieces.
        assertTrue(food("x", unit = "100 g").usesWeight)
        assertTrue(food("x", unit = "250ml").usesWeight)
        assertFalse(food("x", unit = "cup").usesWeight)
        assertFalse(food("x", unit = "1 slice").usesWeight)
    }

    @Test
    fun recipesSumTheirComponentsAndCyclesAreRefused() {
        val byId = listOf(food("egg", kcal = 78.0), food("bread", kcal = 81.0), recipe("toast", "egg" to 2.0, "bread" to 1.0), recipe("meal", "toast" to 2.0))
            .associateBy { it.id }
        // toast is 2 × 78 + 1 × 81 = 237 kcal, and meal nests it: 2 × 237 = 474.
        assertEquals(237.0, computeMacros(byId.getValue("toast"), byId).kcal, 1e-9)
        assertEquals(474.0, computeMacros(byId.getValue("meal"), byId).kcal, 1e-9)
        // The first id is the recipe being edited, the second the food to add: meal holds toast,
        // so adding meal to toast closes a loop, as does adding toast to itself; toast in meal is
        // no loop.
        assertTrue(wouldCreateCycle("toast", "meal", byId))
        assertTrue(wouldCreateCycle("toast", "toast", byId))
        assertFalse(wouldCreateCycle("meal", "toast", byId))
    }
}
