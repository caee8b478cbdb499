package com.melvitix.tools.utils

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * scale goes through value.toString(), so 2.675 rounds to "2.68", not the "2.67" that new
 * BigDecimal(double) would give.
 */
object BigDecimalUtils {

    /**
     * Rounds half up to at most [scale] decimals, without trailing zeros: 1.5 -> "1.5", 2.0 -> "2".
     */
    fun scale(value: Double, scale: Int): String =
        BigDecimal(value.toString()).setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
}
