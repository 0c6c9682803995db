package ir.gallalix.meow.widget.impl

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import ir.gallalix.meow.R
import ir.gallalix.meow.utils.MeowControllerHelper
import ir.gallalix.meow.utils.MeowStringHelper

/**
 * A view showing text by the text rules: font, text mode, star, colon, Persian digits and
 * gravity
 *
 * XML Attribute
 * @attr R.styleable.MeowTextView_fontFamily
 * @attr R.styleable.MeowTextView_textMode
 * @attr R.styleable.MeowTextView_isPersian
 * @attr R.styleable.MeowTextView_hasStar
 * @attr R.styleable.MeowTextView_hasColon
 * @attr R.styleable.MeowTextView_hasColonWithSpace
 * @attr R.styleable.MeowTextView_hasSpan
 * @attr R.styleable.MeowTextView_forcePaddingFont
 * @attr R.styleable.MeowTextView_forceGravity
 */
interface TextViewImpl {
    /**
     * The font file name in assets, e.g. "fonts/main_thin.ttf". Empty means the default font.
     */
    var fontFamily: String?

    /**
     * One of MeowStringHelper's TEXT_MODE_*
     */
    var textMode: Int
    var isPersian: Boolean
    var hasStar: Boolean
    var hasColon: Boolean
    var hasColonWithSpace: Boolean

    /**
     * true keeps the text as it is given, so its spans are not lost to the text rules.
     */
    var hasSpan: Boolean
    var forcePaddingFont: Boolean

    /**
     * true mirrors left and right gravity for right-to-left text.
     */
    var forceGravity: Boolean

    fun setAttributeFromXml(context: Context, attrs: AttributeSet) {
        context.theme.obtainStyledAttributes(attrs, R.styleable.MeowTextView, 0, 0).apply {
            try {
                // If an attribute is absent, the current value is kept.
                fontFamily = getString(R.styleable.MeowTextView_fontFamily) ?: fontFamily
                textMode = getInt(R.styleable.MeowTextView_textMode, textMode)
                isPersian = getBoolean(R.styleable.MeowTextView_isPersian, isPersian)
                hasStar = getBoolean(R.styleable.MeowTextView_hasStar, hasStar)
                hasColon = getBoolean(R.styleable.MeowTextView_hasColon, hasColon)
                hasColonWithSpace = getBoolean(R.styleable.MeowTextView_hasColonWithSpace, hasColonWithSpace)
                hasSpan = getBoolean(R.styleable.MeowTextView_hasSpan, hasSpan)
                forcePaddingFont = getBoolean(R.styleable.MeowTextView_forcePaddingFont, forcePaddingFont)
                forceGravity = getBoolean(R.styleable.MeowTextView_forceGravity, forceGravity)
            } finally {
                recycle()
            }
        }
    }

    /**
     * E.g. "Age 20" with star and colon in Persian gives "Age ۲۰*:".
     */
    fun getTextByAttrs(t: String): String {
        return MeowStringHelper().getTextByAttrs(t, textMode, isPersian, hasStar, hasColon, hasColonWithSpace)
    }

    /**
     * A null text, or any text while hasSpan, is returned unchanged.
     */
    fun checkAndGetText(text: CharSequence?): CharSequence? {
        if (text == null || hasSpan) return text
        return getTextByAttrs(text.toString())
    }

    /**
     * When forceGravity and the text is right-to-left (the app is RTL, or isReverse in a
     * left-to-right app), LEFT becomes RIGHT and RIGHT becomes LEFT; START, END and the vertical
     * part are kept.
     */
    @SuppressLint("RtlHardcoded")
    fun calculateGravityIfNeed(gravity: Int, isReverse: Boolean): Int {
        if (!forceGravity || MeowControllerHelper.isRtl() == isReverse) return gravity
        val others = gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK.inv()
        return when (gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) {
            Gravity.LEFT -> others or Gravity.RIGHT
            Gravity.RIGHT -> others or Gravity.LEFT
            else -> gravity
        }
    }
}
