/*
 * A radio button that sends its font, text, gravity and text color through shared helpers.
 * Assigning fontFamily loads a typeface with getFont, and text passes through checkAndGetText.
 * Gravity is adjusted by calculateGravityIfNeed using reverseGravity, and both color setters go
 * through MeowControllerHelper.getColor. Each constructor reads XML attributes before
 * initializeView re-assigns the current values.
 */
package ir.gallalix.meow.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import ir.gallalix.meow.R
import ir.gallalix.meow.utils.MeowControllerHelper
import ir.gallalix.meow.utils.MeowStringHelper
import ir.gallalix.meow.utils.getFont
import ir.gallalix.meow.widget.impl.TextViewImpl

open class MeowRadioButton : AppCompatRadioButton, TextViewImpl {
    override var fontFamily: String? = ""
        set(value) {
            field = value
            // Reading fontFamily here returns the value just stored, so the typeface is reloaded
            // on every assignment, even when the same value is assigned again.
            typeface = getFont(context, fontFamily)
        }
    override var textMode: Int = MeowStringHelper().TEXT_MODE_DEFAULT
    override var isPersian: Boolean = MeowControllerHelper.isPersian()
    override var hasStar: Boolean = false
    override var hasColon: Boolean = false
    override var hasColonWithSpace: Boolean = false
    override var hasSpan: Boolean = false
    override var forcePaddingFont: Boolean = MeowControllerHelper.isForceFontPadding()
    override var forceGravity: Boolean = true
    var reverseGravity: Boolean = false

    override fun setAttributeFromXml(context: Context, attrs: AttributeSet) {
        super.setAttributeFromXml(context, attrs)
        // Falls back to the current reverseGravity, which is false unless set earlier; the finally
        // block recycles the typed array even if reading throws.
        context.theme.obtainStyledAttributes(attrs, R.styleable.MeowRadioButton, 0, 0).apply {
            try {
                reverseGravity = getBoolean(R.styleable.MeowRadioButton_reverseGravity, reverseGravity)
            } finally {
                recycle()
            }
        }
    }

    // Re-apply the current values so the overridden setters process them
    private fun initializeView() {
        fontFamily = fontFamily
        includeFontPadding = forcePaddingFont
        // toString() turns any styled text into plain text before it goes back through setText.
        text = text.toString()
        gravity = gravity
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(checkAndGetText(text), type)
    }

    override fun setGravity(gravity: Int) {
        super.setGravity(calculateGravityIfNeed(gravity, reverseGravity))
    }

    override fun setTextColor(color: Int) {
        super.setTextColor(MeowControllerHelper.getColor(context, color))
    }

    override fun setTextColor(colors: ColorStateList) {
        // Only the list's default color is used, so the button shows one color for every state.
        super.setTextColor(MeowControllerHelper.getColor(context, colors.defaultColor))
    }

    constructor(context: Context) : super(context) {
        initializeView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Runs before initializeView, so a reverseGravity value from XML is already set when
        // gravity is re-applied.
        setAttributeFromXml(context, attrs)
        initializeView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setAttributeFromXml(context, attrs)
        initializeView()
    }
}
