/*
 * Checks toTime's mm:ss form: seconds round down, minutes pass 59 without an hour field, and
 * negative input shows 00:00.
 */
package com.lansadex.lib_base.utils

import com.lansadex.lib_base.utils.DateTimeUtils.toTime
import org.junit.Assert.assertEquals
import org.junit.Test

class DateTimeUtilsTest {
    @Test
    fun millisecondsAsMinutesAndSeconds() {
        assertEquals("00:00", 0L.toTime())
        assertEquals("00:06", 6_999L.toTime())
        assertEquals("01:01", 61_000L.toTime())
        assertEquals("75:00", 4_500_000L.toTime())
        assertEquals("00:00", (-5L).toTime())
    }
}
