package com.melvitix.tools.utils

import java.util.Calendar

object TimeUtils {

    /**
     * Whether the millisecond timestamp falls on today (local time).
     */
    fun isSameDay(time: Long): Boolean {
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().apply { timeInMillis = time }
        // Both calendars use the default time zone, so the day changes at local midnight.
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR) &&
                now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)
    }
}
