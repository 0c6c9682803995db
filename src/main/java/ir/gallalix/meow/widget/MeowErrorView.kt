/*
 * Shows an error panel with an icon, a message and an optional button inside a vertical layout
 * inflated from he_error, fading and scaling it in and out rather than changing its visibility.
 * XML attributes and the color setters feed draw(), which styles the inflated views, applies the
 * size mode and then resets the panel to hidden. show() fills in the content for a Type and
 * animates it in, and hide() clears the type and animates it out. nowType is the single piece of
 * state: isShowing is derived from it, and the button callback reads it at click time.
 */
package ir.gallalix.meow.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewPropertyAnimator

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator

import ir.gallalix.meow.R
import ir.gallalix.meow.model.MeowErrorModel
import ir.gallalix.meow.utils.dip

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.he_error.view.*

import retrofit2.Response

/**
 * A view that show ErrorView
 *
 * XML Attribute
 * @attr R.styleable.MeowErrorView_he_error_mode
 * @attr R.styleable.MeowErrorView_he_error_iconColor
 * @attr R.styleable.MeowErrorView_he_error_textColor
 * @attr R.styleable.MeowErrorView_he_error_buttonTextColor
 */
open class MeowErrorView : LinearLayoutCompat, LayoutContainer {

    override lateinit var containerView: View
    protected var mode: Int = MODE_NORMAL

    /**
     * The initializers assign these colors without running the setters. Assigning them from XML
     * does call draw(), but draw() returns early there because allowDraw is still false.
     */
    protected var iconColor: Int = 0
        set(value) {
            field = value
            draw()
        }

    protected var textColor: Int = 0
        set(value) {
            field = value
            draw()
        }
    protected var buttonTextColor: Int = 0
        set(value) {
            field = value
            draw()
        }

    /**
     * The click handler set in draw() reads this property only when clicked, so it can be
     * reassigned at any time after construction.
     */
    var onClickedButtonListener: (type: Type?) -> Unit = {}

    var nowType: Type? = null
    /**
     * Stays false until initializeView runs, so the color setters fired while reading XML never
     * reach views that have not been inflated yet.
     */
    private var allowDraw: Boolean = false
    private var enterAnim: ViewPropertyAnimator? = null
    private var exitAnim: ViewPropertyAnimator? = null

    /**
     * Type of an error
     */
    class Type(
        var iconRes: Int,
        var textRes: Int,
        var isShowingButton: Boolean = false,
        var resButtonText: Int = R.string.tryAgain
    )

    /**
     * These Type instances are shared by every view and their fields are var, so changing one
     * affects all views that use it. Type is not a data class, so show() compares types by
     * reference.
     */
    companion object {

        private const val MODE_NORMAL = 0
        private const val MODE_SMALL = 1

        private const val HIDDEN_SCALE = 1.6f
        private const val SHOWN_SCALE = 1f

        val TYPE_NETWORK = Type(R.drawable.ic_error_network, R.string.error_network, true)
        val TYPE_SERVER = Type(R.drawable.ic_error_server, R.string.error_server, true)
        val TYPE_API = Type(R.drawable.ic_error_api, R.string.error_api, true)
        val TYPE_EMPTY_DEFAULT = Type(R.drawable.ic_error_empty_default, R.string.error_empty_default)
    }

    constructor(context: Context) : super(context) {
        initializeView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setAttributeFromXml(context, attrs)
        initializeView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        setAttributeFromXml(context, attrs)
        initializeView()
    }


    private fun setAttributeFromXml(context: Context, attrs: AttributeSet) {
        context.theme.obtainStyledAttributes(attrs, R.styleable.MeowErrorView, 0, 0).run {
            try {
                mode = getInt(R.styleable.MeowErrorView_he_error_mode, mode)
                iconColor = getColor(R.styleable.MeowErrorView_he_error_iconColor, iconColor)
                textColor = getColor(R.styleable.MeowErrorView_he_error_textColor, textColor)
                buttonTextColor = getColor(R.styleable.MeowErrorView_he_error_buttonTextColor, buttonTextColor)
            } finally {
                recycle()
            }
        }
    }

    /**
     * Orientation and allowDraw are set before inflating, so the single draw() at the end styles
     * the freshly inflated views and leaves the panel hidden.
     */
    private fun initializeView() {
        orientation = LinearLayoutCompat.VERTICAL
        allowDraw = true
        containerView = LayoutInflater.from(context).inflate(R.layout.he_error, this)
        draw()
    }


    /**
     * Each call reapplies colors and sizes and ends hidden, so changing a color at runtime also
     * clears any shown error without animation.
     */
    private fun draw() {
        if (!allowDraw) return

        iv.setColor(iconColor)
        tv.setTextColor(textColor)
        bt.setTextColor(buttonTextColor)

        bt.rippleColor = ColorStateList.valueOf(buttonTextColor)
        bt.setOnClickListener { onClickedButtonListener(nowType) }

        // Only small mode sets text sizes. Normal mode keeps the sizes the layout defines and just
        // enlarges the icon to dip(108).
        if (mode == MODE_SMALL) {
            iv.setSize(dip(48))
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            bt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        } else {
            iv.setSize(dip(108))
        }

        // forceHide is needed because nothing is showing during construction, so a plain hide()
        // would return before setting the hidden alpha and scale.
        hide(false, true)
    }


    /**
     * Show/update an error with type
     *
     * @param type Type of an error
     */
    fun show(type: Type) {
        // Because equality is by reference, calling show(TYPE_NETWORK) twice skips the second
        // call, while a new Type with identical fields renders again.
        if (isShowing && type == nowType) return
        nowType = type

        // set content
        iv.setResource(type.iconRes)
        tv.text = context.getString(type.textRes)
        bt.visibility = if (type.isShowingButton) View.VISIBLE else View.GONE
        bt.text = context.getString(type.resButtonText)

        // Making the root clickable while shown lets it consume touches, so views behind the panel
        // do not receive them.
        isClickable = true
        bt.isClickable = true

        // animate enter
        enterAnim?.cancel()
        exitAnim?.cancel()
        enterAnim = animate().alpha(1f).scaleX(SHOWN_SCALE).scaleY(SHOWN_SCALE).apply {
            duration = 150
            interpolator = LinearOutSlowInInterpolator()
            start()
        }
    }


    /**
     * Convenience for show with server type or with api error.
     * Show Server error if response is null.
     *
     * @param response  Api response. Null for show server error instead.
     */
    fun showApi(response: Response<*>?) {
        // A null response falls back to TYPE_SERVER. Otherwise the message built by MeowErrorModel
        // replaces the TYPE_API text.
        if (response == null) show(TYPE_SERVER) else show(TYPE_API, MeowErrorModel.Api().createMessage(context, response))
    }


    /**
     * Convenience for custom show an error
     *
     * @param type      Type of an error
     * @param message   custom error message
     */
    fun show(type: Type, message: String) {
        // If this type is already showing, show(type) returns early, but the message below is
        // still written, so only the text changes.
        show(type)
        tv.text = message
    }


    /**
     * Hide the error view and clear the current type
     *
     * @param isAnim whether to animate hiding
     * @param forceHide to hide forcefully
     */
    fun hide(isAnim: Boolean = true, forceHide: Boolean = false) {
        // nowType is cleared before animating, so isShowing turns false immediately, even while
        // the 75 ms exit animation is still running.
        if (!isShowing && !forceHide) return
        nowType = null

        isClickable = false
        bt.isClickable = false

        enterAnim?.cancel()
        exitAnim?.cancel()
        if (!isAnim) {
            // Without animation the hidden state is set directly: fully transparent and scaled to
            // 1.6, the same values the exit animation ends on.
            alpha = 0f
            scaleX = HIDDEN_SCALE
            scaleY = HIDDEN_SCALE
            return
        }
        // animate exit
        exitAnim = animate().alpha(0f).scaleX(HIDDEN_SCALE).scaleY(HIDDEN_SCALE).apply {
            duration = 75
            interpolator = FastOutLinearInInterpolator()
            start()
        }
    }

    val isShowing: Boolean get() = nowType != null
}
