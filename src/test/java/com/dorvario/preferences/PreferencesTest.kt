/*
 * Checks that Preferences instances with the same store name share values, that stores with
 * different names stay apart, and that clear empties a store for every instance on it.
 */
package com.dorvario.preferences

import com.dorvario.core.TestCoreApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestCoreApplication::class)
class PreferencesTest {

    @Test
    fun valuesOutliveTheInstanceAndStayInTheirStore() {
        Preferences("A").setString("key", "value")
        Preferences("A").setDouble("lat", 48.1372)
        assertEquals("value", Preferences("A").getString("key"))
        assertEquals(48.1372, Preferences("A").getDouble("lat"), 0.0)
        assertEquals("", Preferences("B").getString("key"))
        // Missing keys read as "" for strings and as the given default for doubles.
        assertEquals(-1.0, Preferences("B").getDouble("lat", -1.0), 0.0)
    }

    @Test
    fun clearDropsEveryKey() {
        val pref = Preferences("C")
        pref.setBoolean("flag", true)
        pref.setLong("time", 5L)
        Preferences("C").clear()
        // After a clear through a second instance, the first one reads false for booleans and 0
        // for longs.
        assertEquals(false, pref.getBoolean("flag"))
        assertEquals(0L, pref.getLong("time"))
    }
}
