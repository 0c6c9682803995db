/*
 * Tests MeowStringHelper and the string extensions: digit conversion in both directions, digit
 * extraction, decorating a label according to attributes, the emptiness checks, small formatters,
 * URL validation and the age check behind canUseApp.
 */
package ir.gallalix.meow.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MeowStringHelperTest {
    private val helper = MeowStringHelper()

    @Test
    fun digitsConvertBothWays() {
        assertEquals("کد ۰۱۲۳۴۵۶۷۸۹", "کد 0123456789".toPersianNumber())
        // The input mixes two digit forms for 5 to 9, and both are converted to ASCII. The
        // non-digit text is left as it is.
        assertEquals("0123456789 x", "۰۱۲۳۴٥٦٧٨٩ x".toEnglishNumber())
        // trimAllSpaces removes the spaces, then fetchAllDigit drops "+" and "-", which leaves
        // only the digits.
        assertEquals("98912345", "+98 912-345".trimAllSpaces().fetchAllDigit())
    }

    @Test
    fun textRulesAddStarColonAndPersianDigits() {
        // The same call can give Persian digits plus a "*" and ":" ("Code ۱۲*:"), or upper case
        // plus ": " with a trailing space ("CODE: "). A null text gives an empty string, not
        // "null".
        assertEquals("Code ۱۲*:", helper.getTextByAttrs("Code 12", helper.TEXT_MODE_DEFAULT, true, true, true, false))
        assertEquals("CODE: ", helper.getTextByAttrs("code", helper.TEXT_MODE_UPPER_CASE, false, false, true, true))
        assertEquals("", helper.getTextByAttrs(null, helper.TEXT_MODE_DEFAULT, false, false, false, false))
    }

    @Test
    fun emptinessAndFormatting() {
        assertTrue(" ".isEmptyTrim() && isEmptyTrim(null))
        // Unlike isEmptyTrim, this check does not trim, so a single space counts as not empty.
        assertFalse(isEmptyCheckNull(" "))
        // The literal string "null" counts as empty, the same as a null reference.
        assertTrue(isEmptyWithNull("null") && isEmptyWithNull(null))
        assertEquals("", trimCheckNull(null))
        assertEquals("Share", capitalizeFirstSpace("share"))
        assertEquals("05", convertTwoDigit(5))
        assertTrue("https://a.com/x.png".isValidUrl())
        assertFalse("/sdcard/x.png".isValidUrl())
    }

    @Test
    fun canUseAppFromExactlyThatAge() {
        // Exactly 18 years before today passes, and one day later does not, so the age limit is
        // inclusive on the birthday itself.
        val birth = Calendar.getInstance().apply { add(Calendar.YEAR, -18) }
        assertTrue(birth.canUseApp(18))
        birth.add(Calendar.DAY_OF_MONTH, 1)
        assertFalse(birth.canUseApp(18))
    }
}
