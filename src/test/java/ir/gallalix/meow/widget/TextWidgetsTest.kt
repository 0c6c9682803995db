/*
 * Robolectric tests for the text widgets' rules: Persian digits, the star and colon suffixes, the
 * font taken from fontFamily, text case, length filtering, kept or rebuilt spans, gravity
 * mirroring, and the search view that passes its hint, colours, font and text to its inner edit
 * text and icon. Each test starts from a fresh default MeowController; persianRtl swaps in one
 * that is both RTL and Persian, and widgets built or texts set after that call are checked against
 * it.
 */
package ir.gallalix.meow.widget

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.RippleDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import ir.gallalix.meow.R
import ir.gallalix.meow.utils.MeowController
import ir.gallalix.meow.utils.MeowControllerHelper
import ir.gallalix.meow.utils.getFont
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextWidgetsTest {
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        MeowControllerHelper.controller = MeowController()
        activity = materialActivity()
    }

    private fun persianRtl() {
        // Replaces the shared controller with one overriding isRtl and isPersian; the next test's
        // setUp puts a default one back.
        MeowControllerHelper.controller = object : MeowController() {
            override val isRtl = true
            override val isPersian = true
        }
    }

    @Test
    fun radioButtonAndEditTextFollowTheTextRules() {
        persianRtl()
        val font = "fonts/main_thin.ttf"
        val rb = MeowRadioButton(
            activity,
            attrs(R.attr.hasStar to "true", R.attr.hasColon to "true", R.attr.fontFamily to font)
        )
        // "Age 20" comes back with Persian digits and with the star, then the colon, appended.
        rb.text = "Age 20"
        // Under RTL a LEFT gravity is stored as RIGHT while the vertical part is kept.
        rb.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL

        assertEquals("Age ۲۰*:", rb.text.toString())
        assertEquals(Gravity.RIGHT or Gravity.CENTER_VERTICAL, rb.gravity)
        // assertSame: the widget must hold the very Typeface object getFont returns for that path,
        // not an equal one.
        assertSame(getFont(activity, font)!!, rb.typeface)

        val et = MeowSimpleEditText(
            activity,
            attrs(R.attr.hasCustomBackground to "true", R.attr.shapeMainColor to "#ff0000")
        )
        // The filter is set before the text, so "12345" is cut to its first 3 characters.
        et.setMaxFilter(3)
        et.setText("12345")
        assertEquals("123", et.text.toString())
        assertTrue(et.background is RippleDrawable)

        // The star is added to a hint from android:hint too; with no hasColon no colon follows.
        val fromXml = MeowSimpleEditText(activity, attrs(android.R.attr.hint to "Name", R.attr.hasStar to "true"))
        assertEquals("Name*", fromXml.hint.toString())
    }

    @Test
    fun textModeAndSpans() {
        // Built before persianRtl, so only the case rule acts on the text.
        val upper = MeowTextView(activity, attrs(R.attr.textMode to "upperCase"))
        upper.text = "abc"
        assertEquals("ABC", upper.text.toString())

        val spanned = SpannableString("bold 1").apply { setSpan(StyleSpan(1), 0, 4, 0) }
        persianRtl()
        // With hasSpan the text keeps its StyleSpan and its Latin digit, even under the Persian
        // controller.
        val keeps = MeowTextView(activity, attrs(R.attr.hasSpan to "true"))
        keeps.text = spanned
        assertEquals(1, (keeps.text as Spanned).getSpans(0, 6, StyleSpan::class.java).size)
        assertEquals("bold 1", keeps.text.toString())
        // Without hasSpan the same spanned text is rebuilt, with its digit converted.
        val rebuilt = MeowTextView(activity)
        rebuilt.text = spanned
        assertEquals("bold ۱", rebuilt.text.toString())
    }

    @Test
    fun gravityIsMirroredOnlyForRightToLeftText() {
        val top = Gravity.TOP
        val ltr = MeowTextView(activity)
        // Default controller and no reverseGravity, so LEFT stays LEFT.
        ltr.gravity = Gravity.LEFT or top
        assertEquals(Gravity.LEFT or top, ltr.gravity)
        // reverseGravity mirrors LEFT to RIGHT even without RTL.
        val reversed = MeowRadioButton(activity, attrs(R.attr.reverseGravity to "true"))
        reversed.gravity = Gravity.LEFT or top
        assertEquals(Gravity.RIGHT or top, reversed.gravity)

        persianRtl()
        // forceGravity false turns mirroring off under RTL.
        val notForced = MeowTextView(activity, attrs(R.attr.forceGravity to "false"))
        notForced.gravity = Gravity.LEFT or top
        assertEquals(Gravity.LEFT or top, notForced.gravity)
        val rtl = MeowTextView(activity)
        // Under RTL mirroring runs both ways: RIGHT becomes LEFT.
        rtl.gravity = Gravity.RIGHT or Gravity.BOTTOM
        assertEquals(Gravity.LEFT or Gravity.BOTTOM, rtl.gravity)
        // START is relative, so it passes through unmirrored.
        rtl.gravity = Gravity.START or top
        assertEquals(Gravity.START or top, rtl.gravity)
    }

    @Test
    fun searchViewHintColoursListenerAndSilentSetText() {
        val font = "fonts/main_thin.ttf"
        // fontFamily on the search view reaches its inner edit text, found by R.id.et.
        assertSame(getFont(activity, font)!!, MeowSearchView(activity, attrs(R.attr.fontFamily to font)).findViewById<MeowSimpleEditText>(R.id.et)!!.typeface)
        val search = MeowSearchView(activity)
        search.hint = "Find"
        // hintColor sets both the edit text's hint colour and an SRC_IN filter on the R.id.iv
        // icon.
        search.hintColor = Color.GRAY
        search.color = Color.BLACK
        val et = search.findViewById<MeowSimpleEditText>(R.id.et)!!
        assertEquals("Find", et.hint.toString())
        assertEquals(Color.GRAY, et.currentHintTextColor)
        assertEquals(Color.BLACK, et.currentTextColor)
        assertEquals(
            PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN),
            search.findViewById<MeowImageView>(R.id.iv)!!.colorFilter
        )

        val texts = ArrayList<String>()
        search.onTextChangedListener = { texts.add(it) }
        search.setText("cat")
        // Passing false sets the text without calling onTextChangedListener, so only "cat" and
        // "owl" are recorded, while getText still returns the latest text.
        search.setText("dog", false)
        search.setText("owl")
        assertEquals(listOf("cat", "owl"), texts)
        assertEquals("owl", search.getText())
    }
}
