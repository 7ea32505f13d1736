package org.torvovel.foodtracker.domain

import java.math.BigDecimal
import java.math.RoundingMode

/** The number as typed text: at most two decimals, no trailing zeros ("2", "1.5", "0.33"). */
fun Double.trimNum(): String =
    BigDecimal.valueOf(this).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

/** The typed number, or 0 when the text is blank or not a number. */
fun String.numOr0(): Double = trim().toDoubleOrNull() ?: 0.0
