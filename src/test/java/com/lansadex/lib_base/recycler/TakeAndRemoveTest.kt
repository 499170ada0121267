/*
 * Checks that takeAndRemove returns and removes the first n items, and that it takes whatever is
 * left when fewer remain.
 */
package com.lansadex.lib_base.recycler

import org.junit.Assert.assertEquals
import org.junit.Test

class TakeAndRemoveTest {
    @Test
    fun takesTheFirstElementsOutOfTheList() {
        val list = (0..29).toMutableList()
        assertEquals((0..19).toList(), list.takeAndRemove(20))
        assertEquals((20..29).toList(), list)
        assertEquals((20..29).toList(), list.takeAndRemove(20))
        assertEquals(emptyList<Int>(), list)
    }
}
