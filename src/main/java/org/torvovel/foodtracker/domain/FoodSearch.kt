package org.torvovel.foodtracker.domain

import java.util.concurrent.TimeUnit

data class SearchResult(val food: CatalogFood, val score: Int)

/** The lowercased words of a query; anything but letters and digits separates them. */
fun tokenize(query: String): List<String> =
    query.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }

/**
 * How well [name] matches [query]: 0 unless every query token starts some word of the name (the
 * prefixes that highlightedName marks). Matches of the first word, whole words and shorter names
 * rank higher.
 */
fun scoreFood(query: String, name: String): Int {
    val tokens = tokenize(query)
    val words = name.lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
    if (tokens.isEmpty() || tokens.any { token -> words.none { it.startsWith(token) } }) return 0
    var score = 100
    if (words.first().startsWith(tokens.first())) score += 30
    score += 10 * tokens.count { token -> token in words }
    return score - words.size
}

/** Extra score for foods picked often and lately: up to 30 for uses, up to 15 for recency. */
fun frecencyBonus(useCount: Int, lastUsedAt: Long?, now: Long = System.currentTimeMillis()): Int {
    val uses = minOf(useCount, 10) * 3
    val daysAgo = lastUsedAt?.let { TimeUnit.MILLISECONDS.toDays(now - it) } ?: return uses
    return uses + when {
        daysAgo < 1 -> 15
        daysAgo < 7 -> 8
        daysAgo < 30 -> 3
        else -> 0
    }
}
