/*
 * Checks that NativeModulesHelper.convertToWritableMap turns a data class into a map keyed by
 * property name, with object properties nested as maps, and that a plain string gives null.
 */
package com.syvonix.client

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeModulesHelperTest {

    private data class Host(val name: String, val title: String?)
    private data class Card(val id: String, val voteCount: Int, val answered: Boolean, val host: Host)

    @Test
    fun modelBecomesTheMapJsReads_andNonObjectsGiveNull() {
        /**
         * The null title checks that a null property does not stop the conversion.
         */
        val map = NativeModulesHelper.convertToWritableMap(Card("q7", 12, true, Host("Maja Lind", null)))!!

        assertEquals("q7", map.getString("id"))
        assertEquals(12, map.getInt("voteCount"))
        assertEquals(true, map.getBoolean("answered"))
        assertEquals("Maja Lind", map.getMap("host")!!.getString("name"))

        assertNull(NativeModulesHelper.convertToWritableMap("just text"))
    }
}
