/*
 * Builds a horizontal labelled button with a hint label, a value label, an optional icon, a shaped
 * background and an error line. XML attributes are read first, while allowDraw is false, so the
 * property setters only store values. initializeView then inflates the layout, enables drawing and
 * calls draw, which reassigns each property to itself so the stored values reach the views. After
 * that, setting hint, text or shapeDrawable updates the views directly. The error flag is shared
 * by showError, hideError and calculateIconColor, which uses it to pick the icon tint.
 */
package ir.gallalix.meow.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import ir.gallalix.meow.R
import ir.gallalix.meow.model.MeowErrorModel
import ir.gallalix.meow.utils.MeowControllerHelper
import ir.gallalix.meow.utils.MeowStringHelper
import ir.gallalix.meow.utils.MyShapeDrawable
import ir.gallalix.meow.utils.dip
import ir.gallalix.meow.utils.getColorCompat
import ir.gallalix.meow.utils.getFont
import ir.gallalix.meow.utils.isEmptyTrim
import ir.gallalix.meow.utils.trimCheckNull
import ir.gallalix.meow.widget.impl.FormViewImpl
import ir.gallalix.meow.widget.impl.MyShapeDrawableImpl
import ir.gallalix.meow.widget.impl.TextViewImpl
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.he_title_button.view.*

open class MeowTitleButton : LinearLayout, TextViewImpl,
    FormViewImpl,
    MyShapeDrawableImpl,
    LayoutContainer {

    //    Custom Xml & Variables ----------------------------------------------------------------------------------------------------------------------
    protected var icon = 0
    protected var mainColor = 0

    var hint = ""
        set(hint) {
            // Before inflation the raw hint is stored unchanged. Once drawing is allowed, it is
            // passed through getTextByAttrs, and the label is hidden when the result is blank
            // after trimming.
            if (allowDraw) {
                field = getTextByAttrs(hint)
                tv_hint.text = field
                tv_hint.visibility = if (isEmptyTrim(field)) View.GONE  else View.VISIBLE
            } else field = hint
        }

    var text = ""
        set(text) {
            field = text
            // The views exist only after inflation, so before that the value is just remembered
            // for draw.
            if (allowDraw) tv_value.text = field
        }

    protected var hintColor = 0

    override var shapeDrawable: MyShapeDrawable? = null
        set(shapeDrawable) {
            field = shapeDrawable


            if (allowDraw) ll_container.shapeDrawable = shapeDrawable
        }

    override var fontFamily: String? = ""

    override var textMode = MeowStringHelper().TEXT_MODE_DEFAULT
    override var isPersian = MeowControllerHelper.isPersian()
    override var hasStar = false
    override var hasColon = false
    override var hasColonWithSpace = false
    override var hasSpan = false
    override var forcePaddingFont = MeowControllerHelper.isForceFontPadding()
    override var forceGravity = false

    override fun setAttributeFromXml(context: Context, attrs: AttributeSet) {
        super<TextViewImpl>.setAttributeFromXml(context, attrs)
        setAttributeFromXmlShapeDrawable(context, attrs)

        val a: TypedArray = context.theme.obtainStyledAttributes(attrs,
                R.styleable.MeowTitleButton, 0, 0)
        try {
            icon = a.getResourceId(R.styleable.MeowTitleButton_he_title_button_icon, icon)
            // A missing attribute leaves the current value in place instead of clearing it.
            hint = a.getString(R.styleable.MeowTitleButton_he_title_button_hint) ?: hint
            text = a.getString(R.styleable.MeowTitleButton_he_title_button_text) ?: text
            mainColor = a.getColor(R.styleable.MeowTitleButton_he_title_button_mainColor, mainColor)
            hintColor = a.getColor(R.styleable.MeowTitleButton_he_title_button_hintColor, hintColor)
        } finally {
            a.recycle()
        }
    }

    //    Create View ---------------------------------------------------------------------------------------------------------------------------------
    override lateinit var containerView: View
    // Guards every view access in the setters and in draw. It becomes true only in initializeView,
    // just before the layout is inflated into this view.
    private var allowDraw = false

    private fun initializeView() {

        orientation = HORIZONTAL
        allowDraw = true
        containerView = LayoutInflater.from(context).inflate(R.layout.he_title_button, this)


        draw()
    }

    private fun draw() {
        if (!allowDraw) return

        // These self-assignments rerun the setters now that allowDraw is true, pushing the values
        // stored during attribute parsing into the views.
        hint = hint
        tv_hint.setTextColor(hintColor)
        tv_hint.typeface = getFont(context, fontFamily)
        text = text
        tv_value.setTextColor(mainColor)
        tv_value.typeface = getFont(context, fontFamily)
        shapeDrawable = shapeDrawable
        calculateIconColor()
        // Each draw starts with no error, which also resets the icon tint to hintColor.
        hideError()

        iv.run {
            // An icon id of 0 means no icon was given, so the image is hidden.
            if (icon != 0) {
                visibility = View.VISIBLE
                setResource(icon)
            } else
                visibility = View.GONE
        }
    }


    /**
     * places the icon at the bottom of the container, 2dp above its lower edge
     */
    private fun calculateIconLocation() {
        // Example: with a 48px container, a 24px icon and dip(2) giving 4px, y is 48 - 24 - 4 =
        // 20.
        iv.y = (ll_container.measuredHeight - iv.measuredHeight - dip(2)).toFloat()
    }

    private fun calculateIconColor() {
        if (icon == 0) return

        // Relies on isErrorEnabled being updated before this call, as showError and hideError do.
        iv.setColor(if (isErrorEnabled) getColorCompat(context, R.color.errorColor) else hintColor)
    }

    val textTrim: String
        get() = trimCheckNull(text)

    /**
     * shows the given hint as is, without applying the text attributes
     */
    fun setHintWithoutAttributes(hint: String) {
        tv_hint.text = hint
        tv_hint.visibility = if (isEmptyTrim(hint)) View.GONE else View.VISIBLE
    }





    /**
     * make a responsive icon with parent layout
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Runs after super.onMeasure so the measured heights used for the icon position are
        // current.
        calculateIconLocation()
    }

    override fun setEnabled(enabled: Boolean) {
        // Plain setEnabled always passes changeAlpha as false. Callers that want alpha control use
        // setEnabledCustom.
        setEnabledCustom(enabled, false)
    }

    override fun setEnabledCustom(isEnabled: Boolean, changeAlpha: Boolean) {
        super.setEnabled(isEnabled)
        alpha = calculateDisableAlpha(isEnabled, changeAlpha)

        tv_value.isEnabled = isEnabled
    }

    //    Error -----------------------------------------------------------------------------------------------------------------------------------------
    private var isErrorEnabled = false
    // The flag is set before calculateIconColor runs, so the icon switches to the error color.
    override fun showError(typeError: Int, message: String?) {
        isErrorEnabled = true

        tv_error.text = MeowErrorModel.UI().createByType(context, typeError, message).message
        tv_error.visibility = View.VISIBLE
        try {
            // Asks the parent to bring this view into focus. Any exception is printed and passed
            // to MeowControllerHelper.onException instead of being thrown.
            parent.requestChildFocus(this, this)
        } catch (e: Exception) {
            e.printStackTrace()
            MeowControllerHelper.onException(e)
        }
        calculateIconColor()
    }

    override fun hideError() {
        isErrorEnabled = false

        tv_error.text = ""
        tv_error.visibility = View.GONE
        calculateIconColor()
    }

    // Without attributes, the colors stay 0 and hint and text stay empty until set in code.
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
