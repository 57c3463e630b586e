/*
 * JUnit tests of the JSON readers and one string helper. They cover the JsonData fallbacks for
 * missing, null and mistyped values, how JsonParser builds results and error messages, and
 * UtilApps.removeLast.
 */
package com.renrato.crimestracking

import com.renrato.crimestracking.utils.JsonData
import com.renrato.crimestracking.utils.JsonParser
import com.renrato.crimestracking.utils.UtilApps
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The parsing rules that the sign-in answers go through. */
class RulesTest {

    @Test
    fun jsonDataFallbacks() {
        val json = JSONObject("""{"name_th":"ไทย","nothing":null,"count":"7","word":"seven","big":12345678901}""")
        // A missing "name" is read from "name_th"; null and absent strings give the empty string.
        assertEquals("ไทย", JsonData.getStringData(json, "name"))
        assertEquals("", JsonData.getStringData(json, "nothing"))
        assertEquals("", JsonData.getStringData(json, "absent"))
        // The numeric string "7" parses to 7, absent or null gives -1, and unparseable text gives
        // 0.
        assertEquals(7, JsonData.getIntData(json, "count"))
        assertEquals(-1, JsonData.getIntData(json, "absent"))
        assertEquals(-1, JsonData.getIntData(json, "nothing"))
        assertEquals(0, JsonData.getIntData(json, "word"))
        assertEquals(12345678901L, JsonData.getLongData(json, "big"))
        assertEquals(-1.0, JsonData.getDoubleData(json, "absent"), 0.0)
    }

    @Test
    fun resultParsers() {
        val errors = JsonParser.parseResult("""{"data":{"idcard":["ID card taken","second"],"password":["too short"]}}""")
        assertFalse(errors.result)
        // Only the first message of each field is kept, joined by newlines; the set comparison
        // ignores field order.
        assertEquals(setOf("ID card taken", "too short"), errors.message.split("\n").toSet())
        val ok = JsonParser.parseResult("""{"status":true}""")
        assertTrue(ok.result)
        assertEquals("", ok.message)
        // parseResultOrder takes its message from the first element of data.
        assertEquals("only", JsonParser.parseResultOrder("""{"data":[{"a":"only"},{"b":"ignored"}]}""").message)

        val login = JsonParser.parseResultLogin("""{"message":"wrong_password","error":"e"}""")
        assertEquals("wrong_password", login.message)
        assertEquals("e", login.error)
        // Text that is not JSON yields the message Error.
        assertEquals("Error", JsonParser.parseResultLogin("not json").message)
    }

    @Test
    fun booleanDataAndRemoveLast() {
        val json = JSONObject("""{"yes":true,"no":false,"one":1,"nothing":null,"text":"true"}""")
        assertTrue(JsonParser.getBooleanData(json, "yes"))
        assertFalse(JsonParser.getBooleanData(json, "no"))
        // Only boolean true or the string "true" count as true; 1, null and absence are false.
        assertFalse(JsonParser.getBooleanData(json, "one"))
        assertFalse(JsonParser.getBooleanData(json, "nothing"))
        assertFalse(JsonParser.getBooleanData(json, "absent"))
        assertTrue(JsonParser.getBooleanData(json, "text"))

        assertEquals("a\nb", UtilApps.removeLast("a\nb\n"))
        assertEquals("", UtilApps.removeLast(""))
    }
}
