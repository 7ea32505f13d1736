package org.torvovel.foodtracker.domain

import org.torvovel.foodtracker.data.entity.FoodKind

/**
 * Compute a food item's nutrient totals. Recipes sum their components recursively, each scaled
 * by its quantity; all other kinds return their own values.
 *
 * Cycle guard: [visited] carries recipe ids on the current recursion path. Re-encountering
 * an id on the path returns [Nutrients.ZERO]. Component ids missing from [byId] contribute nothing.
 */
fun computeMacros(
    food: CatalogFood,
    byId: Map<String, CatalogFood>,
    visited: MutableSet<String> = mutableSetOf(),
): Nutrients {
    // Non-recipes return before the path check and are never added to visited, so the same plain
    // food can appear any number of times.
    if (food.kind != FoodKind.RECIPE) return food.ownNutrients
    if (food.id in visited) return Nutrients.ZERO
    visited.add(food.id)
    // Example: components A×2 and B×0.5, where A totals N and B totals M, give 2N + 0.5M. An
    // unresolvable component leaves the accumulator unchanged.
    val total = food.components.fold(Nutrients.ZERO) { acc, c ->
        val child = byId[c.componentFoodId] ?: return@fold acc
        acc + computeMacros(child, byId, visited) * c.quantity
    }
    // Leave the path so a sub-recipe used more than once is counted each time.
    visited.remove(food.id)
    return total
}

/**
 * Pure cycle pre-check — would linking [candidateId] as a component of [targetId] close a cycle?
 *
 * Returns true when:
 *  - [targetId] == [candidateId] (self-reference), OR
 *  - traversing the recipe graph from [candidateId] via component edges reaches [targetId].
 *
 * Only walks down through [FoodKind.RECIPE] items; a non-recipe or missing candidate never
 * closes a cycle.
 */
fun wouldCreateCycle(targetId: String, candidateId: String, byId: Map<String, CatalogFood>): Boolean {
    // This check must come first. The walk starts from the candidate's components, and a
    // non-recipe candidate returns false on the next line.
    if (targetId == candidateId) return true
    // Non-recipe candidates cannot close a cycle — no outgoing component edges to walk.
    if (byId[candidateId]?.kind != FoodKind.RECIPE) return false
    // Stack-based depth-first walk over component edges, descending only through recipes.
    val stack = ArrayDeque(byId[candidateId]!!.components)
    val visited = mutableSetOf<String>()
    while (stack.isNotEmpty()) {
        val comp = stack.removeLast()
        if (comp.componentFoodId == targetId) return true
        // Shared sub-recipes are expanded only once, which also ends the walk on cycles already in
        // the graph.
        if (comp.componentFoodId in visited) continue
        visited.add(comp.componentFoodId)
        // Only RECIPE items have outgoing component edges; any other component
        // terminates the walk here.
        val childRecipe = byId[comp.componentFoodId] ?: continue
        if (childRecipe.kind != FoodKind.RECIPE) continue
        stack.addAll(childRecipe.components)
    }
    return false
}

/**
 * Rank [catalog] entries by fuzzy name relevance against [query] and return the top [limit] results.
 *
 * Scoring: the name match score plus a frecency bonus from [CatalogFood.useCount] and
 * [CatalogFood.lastUsedAt] ([frecencyBonus]), applied only when the name matches.
 * Zero-score items are excluded. Results are ordered by higher score first.
 */
fun searchFoods(query: String, catalog: List<CatalogFood>, limit: Int = 5): List<SearchResult> {
    // A blank query returns nothing instead of ranking the whole catalog by frecency.
    if (query.isBlank()) return emptyList()
    // sortedByDescending is stable, so foods with equal scores keep their catalog order.
    return catalog
        .map { food ->
            val matchScore = scoreFood(query, food.name)
            // A food with no name match keeps score 0 and is filtered out, however often it was
            // used.
            SearchResult(food, if (matchScore > 0) matchScore + frecencyBonus(food.useCount, food.lastUsedAt) else 0)
        }
        .filter { it.score > 0 }
        .sortedByDescending { it.score }
        .take(limit)
}
