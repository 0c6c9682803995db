/*
 * Checks that MeowControllerHelper and the widgets and helpers built on it follow the global
 * controller. Colour substitution in MeowRadioButton, RTL and Persian detection, the default
 * activity animation and the locale from MyContextWrapper are all tested this way. A separate test
 * turns a MyShapeDrawable into a RippleDrawable through MeowDrawableHelper. The controller is
 * shared static state, so tests swap it and tearDown restores the default.
 */
package ir.gallalix.meow.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.view.View
import org.robolectric.RuntimeEnvironment
import ir.gallalix.meow.R
import ir.gallalix.meow.widget.MeowRadioButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MeowControllerHelperTest {
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // Puts back a plain MeowController so an override set in one test cannot change the
        // results of later tests.
        MeowControllerHelper.controller = MeowController()
    }

    @Test
    fun colourSubstitutionComesFromTheController() {
        // The default controller does not substitute colours, so red set on the button reads back
        // as red.
        assertFalse(MeowControllerHelper.changeColor())
        assertEquals(Color.RED, MeowRadioButton(context).apply { setTextColor(Color.RED) }.currentTextColor)

        // This controller maps red to blue. It has to be installed before setTextColor runs,
        // because the substitution is applied when the colour is set. The second button therefore
        // reads blue.
        MeowControllerHelper.controller = object : MeowController() {
            override fun changeColor() = true
            override fun getColor(context: Context, color: Int) = if (color == Color.RED) Color.BLUE else color
        }
        assertEquals(Color.BLUE, MeowRadioButton(context).apply { setTextColor(Color.RED) }.currentTextColor)
    }

    @Test
    fun persianLanguageMeansRtlPersianDigitsAndRtlContext() {
        MeowControllerHelper.controller = object : MeowController() {
            override val language = "fa"
        }
        assertTrue(MeowControllerHelper.isRtl() && MeowControllerHelper.isPersian())
        // The function is an extension called on null here. With the language set to "fa", it
        // gives the RTL variant of the start animation.
        assertEquals(R.anim.activity_start_in_rtl, null.getDefaultActivityAnimIn())

        // wrap returns a nullable context, hence the !!. The wrapped configuration carries both
        // the locale and the layout direction.
        val configuration = MyContextWrapper.wrap(context, "fa")!!.resources.configuration
        assertEquals("fa", configuration.locales[0].language)
        assertEquals(View.LAYOUT_DIRECTION_RTL, configuration.layoutDirection)
    }

    @Test
    fun shapeDrawableAppliesAlphaAndTransparency() {
        val shape = MyShapeDrawable().apply {
            setRadius(8f)
            setMainColor(Color.RED)
            // An alpha of 0.2 turns into 0.2 × 255 = 51, which is why the expected fill is
            // argb(51, 255, 0, 0).
            setMainColorAlpha(0.2f)
        }
        // Layer 0 of the ripple is the content GradientDrawable, which holds the fill and the
        // corner radius.
        val content = (MeowDrawableHelper().createMyShapeDrawable(context, shape) as RippleDrawable).getDrawable(0) as GradientDrawable
        assertEquals(Color.argb(51, 255, 0, 0), content.color!!.defaultColor)
        assertEquals(8f, content.cornerRadius)

        // Once the shape is transparent, the fill is TRANSPARENT even though the main colour and
        // alpha are still set.
        shape.setTransparent(true)
        val clear = (MeowDrawableHelper().createMyShapeDrawable(context, shape) as RippleDrawable).getDrawable(0) as GradientDrawable
        assertEquals(Color.TRANSPARENT, clear.color!!.defaultColor)
    }
}
