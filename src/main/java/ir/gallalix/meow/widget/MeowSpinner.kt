/*
 * Builds a form field that wraps an inner spinner (sp) with a hint label, an optional tinted icon
 * and an error line, all inflated from one layout into this horizontal linear layout. Constructors
 * that receive XML attributes read them first, filling color, icon, hint and the shape drawable,
 * and only then inflate the layout and call draw(), which pushes those values onto the child
 * views. The allowDraw flag keeps the hint and shapeDrawable setters from touching child views
 * before inflation. showError and hideError toggle isErrorEnabled, which calculateIconColor reads
 * to tint the icon with either the error colour or the normal colour.
 */
package ir.gallalix.meow.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.SpinnerAdapter

import androidx.appcompat.widget.LinearLayoutCompat

import ir.gallalix.meow.R
import ir.gallalix.meow.model.MeowErrorModel
import ir.gallalix.meow.utils.MeowControllerHelper
import ir.gallalix.meow.utils.MeowStringHelper
import ir.gallalix.meow.utils.MyShapeDrawable
import ir.gallalix.meow.utils.dip
import ir.gallalix.meow.utils.getColorCompat
import ir.gallalix.meow.utils.getFont
import ir.gallalix.meow.widget.impl.FormViewImpl
import ir.gallalix.meow.widget.impl.MyShapeDrawableImpl
import ir.gallalix.meow.widget.impl.TextViewImpl

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.he_spinner.view.*

open class MeowSpinner : LinearLayoutCompat, TextViewImpl, FormViewImpl, MyShapeDrawableImpl, LayoutContainer {
    override var fontFamily: String? = ""
    override var textMode: Int = MeowStringHelper().TEXT_MODE_DEFAULT
    override var isPersian: Boolean = MeowControllerHelper.isPersian()
    override var hasStar: Boolean = false
        set(value) {
            field = value
            // Re-assigning hint runs its setter again, so the label is reformatted with the new
            // star flag once the views exist.
            hint = hint
        }
    override var hasColon: Boolean = false
    override var hasColonWithSpace: Boolean = false
    override var hasSpan: Boolean = false
    override var forcePaddingFont: Boolean = MeowControllerHelper.isForceFontPadding()
    override var forceGravity: Boolean = false
    //region variable

    protected var icon: Int = 0
    protected var color: Int = 0
    override var shapeDrawable: MyShapeDrawable? = null
        set(value) {
            field = value
            // Before inflation ll_container is not available, so the value is only stored; draw()
            // applies it later by re-assigning the property.
            if (allowDraw)
                ll_container.shapeDrawable = shapeDrawable
        }

    var hint: String = ""
        set(value) {
            // The raw value is kept, so formatting it again with other flags adds no second star.
            // While allowDraw is false, tv_hint is not inflated yet; draw() re-assigns hint later.
            field = value
            if (allowDraw) {
                tv_hint.text = getTextByAttrs(value)
            }
        }

    override lateinit var containerView: View

    /**
     * true once the layout is inflated and the views can be drawn
     */
    private var allowDraw = false

    private var isErrorEnabled: Boolean = false

    //endregion

    override fun setAttributeFromXml(context: Context, attrs: AttributeSet) {
        // Runs the TextViewImpl attribute parsing first, then the shape drawable attributes,
        // before the spinner's own attributes.
        super<TextViewImpl>.setAttributeFromXml(context, attrs)
        setAttributeFromXmlShapeDrawable(context, attrs)
        // Each read falls back to the current field value, so an attribute missing from XML keeps
        // the default: 0 for colour and icon, and an empty hint.
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.MeowSpinner, 0, 0)
        try {
            a.apply {
                //region getColor
                color = getColor(R.styleable.MeowSpinner_he_spinner_color, color)
                //endregion

                //region getResourceId
                icon = getResourceId(R.styleable.MeowSpinner_he_spinner_icon, icon)
                //endregion

                //region get other
                hint = getString(R.styleable.MeowSpinner_he_spinner_hint) ?: hint
                //endregion

            }
        } finally {
            // Recycling in finally releases the typed array even when a read throws.
            a.recycle()
        }

    }

    //region -------------------------------Initialize-----------------------------------------------------------
    private fun initializeView() {
        orientation = HORIZONTAL
        // Must be set before draw(), which returns early otherwise; from here on the hint and
        // shapeDrawable setters also update the views.
        allowDraw = true
        // Passing this as root attaches the inflated views directly to this layout, and the
        // synthetic references such as tv_hint, sp and iv resolve against containerView.
        containerView = LayoutInflater.from(context).inflate(R.layout.he_spinner, this)
        draw()
    }
    //endregion

    private fun draw() {
        if (!allowDraw) return

        // hint
        hint = hint

        // hint colour
        tv_hint.setTextColor(color)

        // hint font
        tv_hint.typeface = getFont(context, fontFamily)

        // region set icon color
        calculateIconColor()
        // endregion

        setOnClickListener {
            // A click anywhere on the row is forwarded to the inner spinner, so the whole field
            // opens it.
            sp.performClick()
        }

        //region Hide Error initial
        hideError()
        //endregion

        //region MyShapeDrawable
        shapeDrawable = shapeDrawable
        //endregion

        //region icon initial
        if (icon == 0)
            // An icon of 0 means no resource was given, and GONE removes the view from layout
            // instead of leaving an empty gap.
            iv.visibility = View.GONE
        else {
            iv.visibility = View.VISIBLE
            iv.setResource(icon)
        }
        //endregion

    }

    //region custom method
    /**
     * Places the icon near the bottom of the container.
     */
    private fun calculateIconLocation() {
        val containerHeight = ll_container.measuredHeight.toFloat()
        // Example: if the container is 48px, the icon is 24px and dip(2) yields 4px, then y = 48 -
        // 24 - 4 = 20.
        iv.y = containerHeight - iv.measuredHeight - dip(2)
    }

    private fun calculateIconColor() {
        // With no icon there is nothing to tint; draw(), showError and hideError all call this
        // after changing state.
        if (icon == 0) return
        iv.setColor(if (isErrorEnabled) getColorCompat(context, R.color.errorColor) else color)
    }
    //endregion

    //region Custom Method
    fun setAdapter(adapter: SpinnerAdapter) {
        sp.adapter = adapter
    }

    fun getSelectedItemPosition(): Int {
        return sp.selectedItemPosition
    }

    fun getSpinner(): MeowSimpleSpinner {
        return sp
    }
    //endregion

    //region override
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Runs after super.onMeasure so both measured heights are current, and it repositions the
        // icon on every measure pass.
        calculateIconLocation()
    }

    override fun setEnabled(enabled: Boolean) {
        // Plain setEnabled passes changeAlpha as false, and the resulting alpha comes from
        // calculateDisableAlpha.
        setEnabledCustom(enabled, false)
    }

    override fun setEnabledCustom(isEnabled: Boolean, changeAlpha: Boolean) {
        super.setEnabled(isEnabled)
        alpha = calculateDisableAlpha(isEnabled, changeAlpha)
        // The inner spinner keeps its own enabled state, so it is switched as well; otherwise it
        // could still be touched directly.
        sp.isEnabled = isEnabled
    }
    //endregion

    //region implement
    override fun showError(typeError: Int, message: String?) {
        isErrorEnabled = true
        tv_error.text = MeowErrorModel.UI().createByType(context, typeError, message).message
        tv_error.visibility = View.VISIBLE
        // parent is null when the view is detached, and the resulting exception is caught and
        // reported rather than thrown.
        try {
            // Forcing focus to show error.
            parent.requestChildFocus(this, this)
        } catch (e: Exception) {
            e.printStackTrace()
            MeowControllerHelper.onException(e)
        }
        // Re-tinting after the flag is set gives the icon the error colour.
        calculateIconColor()
    }

    override fun hideError() {
        isErrorEnabled = false
        tv_error.text = ""
        tv_error.visibility = View.GONE
        calculateIconColor()
    }
    //endregion


    //region Constructor
    constructor(context: Context) : super(context) {
        // Without attributes, the defaults stay and the layout is inflated immediately.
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
    //endregion

}
