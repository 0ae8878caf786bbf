/*
 * Round-trips values through UserSettingsStore into SharedPreferences. An ArrayList is kept under
 * an "s." prefix and a data class under "j.". get returns null, instead of throwing, for missing,
 * damaged or unknown stored text.
 */
package com.zalrevan.sarajevo.store

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserSettingsStoreTest {
    /**
     * A data class, so the comparison after reading back checks its fields.
     */
    data class Point(val x: Int, val name: String)

    private val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE)
    private val store = UserSettingsStore(preferences)

    @Test
    fun serializableAndJsonValuesRoundTrip() {
        store.set(arrayListOf("a", "b"), "list")
        store.set(Point(3, "three"), "point")
        assertEquals("s.", preferences.getString("list", null)!!.take(2))
        assertEquals("j.", preferences.getString("point", null)!!.take(2))
        assertEquals(listOf("a", "b"), store.get<List<String>>(List::class.java, "list"))
        assertEquals(Point(3, "three"), store.get<Point>(Point::class.java, "point"))
    }

    @Test
    fun missingShortCorruptOrUnknownValuesReadAsNull() {
        assertNull(store.get<String>(String::class.java, "missing"))
        // A prefix with no body, bad base64, cut-off JSON and an unknown prefix.
        for (stored in listOf("s.", "s.not base64 @@", "j.{\"x\":", "x.abc")) {
            preferences.edit().putString("key", stored).commit()
            // The stored text is the assertion message, naming the case that failed.
            assertNull(stored, store.get<Any>(Point::class.java, "key"))
        }
    }

    @Test
    fun removeForgetsTheValue() {
        store.set(5, "number")
        store.remove("number")
        // After remove, the key reads as null, like one that was never set.
        assertNull(store.get<Int>(Int::class.java, "number"))
    }
}
