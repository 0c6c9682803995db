/*
 * An AppCompatEditText that holds the text state of TextViewImpl and the shape-drawable state of
 * MyShapeDrawableImpl. Constructors given attributes read the XML first. initializeView then
 * applies the font, the font padding and the hint, and calls draw(). draw() replaces the
 * background with a shape drawable only when hasCustomBackground is set.
 */
package ir.gallalix.meow.widget

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

import ir.gallalix.meow.R
import ir.gallalix.meow.utils.MeowControllerHelper
import ir.gallalix.meow.utils.MeowDrawableHelper
import ir.gallalix.meow.utils.MeowStringHelper
import ir.gallalix.meow.utils.MyShapeDrawable
import ir.gallalix.meow.utils.getFont
import ir.gallalix.meow.widget.impl.MyShapeDrawableImpl
import ir.gallalix.meow.widget.impl.TextViewImpl

open class MeowSimpleEditText : AppCompatEditText,TextViewImpl,MyShapeDrawableImpl {

    override var textMode = MeowStringHelper().TEXT_MODE_DEFAULT
    /**
     * Initializers bypass custom setters, so the typeface is first applied when initializeView
     * reassigns this property.
     */
    override var fontFamily: String? = ""
        set(value) {
            field = value
            typeface = getFont(context, fontFamily)
        }
    override var isPersian = MeowControllerHelper.isPersian()
    override var hasStar = false
    override var hasColon: Boolean = false
    override var hasColonWithSpace: Boolean = false
    override var hasSpan: Boolean = false
    override var forcePaddingFont: Boolean = MeowControllerHelper.isForceFontPadding()
    override var forceGravity: Boolean = true

    var hasCustomBackground: Boolean = false

    /**
     * Every assignment redraws, but draw() does nothing unless hasCustomBackground is true.
     */
    override var shapeDrawable: MyShapeDrawable? = null
        set(value) {
            field = value
            draw()
        }

    override fun setAttributeFromXml(context: Context, attrs: AttributeSet) {
        super.setAttributeFromXml(context,attrs)
        // hasCustomBackground is read after the shape-drawable attributes, so the draw() call in
        // initializeView is what applies the background set in XML.
        setAttributeFromXmlShapeDrawable(context, attrs)
        context.theme.obtainStyledAttributes(attrs, R.styleable.MeowSimpleEditText, 0, 0).apply {
            try {
                hasCustomBackground =
                    getBoolean(
                        R.styleable.MeowSimpleEditText_hasCustomBackground,
                        hasCustomBackground
                    )
            } finally {
                recycle()
            }
        }
    }

    private fun initializeView() {
        fontFamily = fontFamily
        includeFontPadding = forcePaddingFont
        // Passes the current hint through checkAndGetText from TextViewImpl and stores the result.
        hint = checkAndGetText(hint)
        draw()
    }

    private fun draw() {
        if (hasCustomBackground) {
            background = MeowDrawableHelper().createMyShapeDrawable(context, shapeDrawable)
        }
    }

    fun setMaxFilter(max: Int) {
        // Replaces the whole filter array and drops any earlier filters; setMaxFilter(20) leaves
        // only a 20-character length limit.
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(max))
    }

    constructor(context: Context) : super(context) {
        initializeView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setAttributeFromXml(context, attrs)
        initializeView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setAttributeFromXml(context, attrs)
        initializeView()
    }
}
