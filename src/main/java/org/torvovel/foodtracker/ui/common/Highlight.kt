package org.torvovel.foodtracker.ui.common

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import org.torvovel.foodtracker.domain.tokenize

/**
 * Build an [AnnotatedString] where the matched prefix of each word is
 * highlighted in [highlightColor]. Walking is done piece-by-piece so we
 * preserve the original spacing (single space, multi-space, etc.).
 *
 * Matched prefixes are rendered at [FontWeight.ExtraBold]; the rest
 * inherits the surrounding style.
 * When [query] yields no tokens, the result is the raw string with no spans.
 */
fun highlightedName(name: String, query: String, highlightColor: Color): AnnotatedString {
    val tokens = tokenize(query)
    return buildAnnotatedString {
        if (tokens.isEmpty()) {
            append(name)
            return@buildAnnotatedString
        }
        // Alternating runs of non-space and whitespace, so appending every piece reproduces name
        // exactly.
        val regex = Regex("\\S+|\\s+")
        for (mr in regex.findAll(name)) {
            val piece = mr.value
            if (piece.isBlank()) {
                append(piece)
                continue
            }
            val lower = piece.lowercase()
            // The first matching token wins, not the longest, and it is compared against the
            // lowercased piece. With query "ap", "Apple" renders "Ap" highlighted and "ple" plain.
            val matchedTok = tokens.firstOrNull { it.isNotEmpty() && lower.startsWith(it) }
            if (matchedTok != null) {
                val styleIndex = pushStyle(
                    SpanStyle(
                        color = highlightColor,
                        fontWeight = FontWeight.ExtraBold,
                    )
                )
                // The finally keeps push and pop paired, so the span never spills onto the
                // unmatched rest.
                try { append(piece.substring(0, matchedTok.length)) } finally { pop(styleIndex) }
                append(piece.substring(matchedTok.length))
            } else {
                append(piece)
            }
        }
    }
}
