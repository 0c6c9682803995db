package ir.gallalix.meow.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import ir.gallalix.meow.utils.MeowControllerHelper
import ir.gallalix.meow.utils.MeowStringHelper
import ir.gallalix.meow.utils.getFont
import ir.gallalix.meow.widget.impl.TextViewImpl

/**
 * A text view with the text rules of TextViewImpl (font, star, colon, Persian digits, gravity)
 *
 * Like MeowRadioButton, setText and setGravity calls made during the superclass constructor see
 * the uninitialised flags, so initializeView applies them again.
 */
open class MeowTextView : AppCompatTextView, TextViewImpl {
    override var fontFamily: String? = ""
        set(value) {
            field = value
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

    // Re-apply the current values so the overridden setters process them
    private fun initializeView() {
        fontFamily = fontFamily
        includeFontPadding = forcePaddingFont
        text = text.toString()
        gravity = gravity
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(checkAndGetText(text), type)
    }

    override fun setGravity(gravity: Int) {
        super.setGravity(calculateGravityIfNeed(gravity, false))
    }

    constructor(context: Context) : super(context) {
        initializeView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setAttributeFromXml(context, attrs)
        initializeView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setAttributeFromXml(context, attrs)
        initializeView()
    }
}
