/*
 * One tab of the bar, inflated from he_navigation_cell with an icon view, a name label and a count
 * badge. Each property setter stores its value and touches the views only once allowDraw is true.
 * initializeView sets that flag, inflates the layout, and calls draw() so that stored values reach
 * the new views. enableCell and disableCell scale the cell between 1 and 0.9 around its centre and
 * recolor the name and icon.
 */
package ir.gallalix.meow.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import ir.gallalix.meow.R
import ir.gallalix.meow.utils.ColorHelper
import ir.gallalix.meow.utils.dip
import ir.gallalix.meow.utils.getColorCompat
import ir.gallalix.meow.utils.getFloat
import ir.gallalix.meow.utils.isEmptyTrim
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.he_navigation_cell.view.*

class MeowBottomNavigationCell : RelativeLayout, LayoutContainer {
    // The synthetic iv, tv_name and tv_count lookups go through this view, so none of them works
    // before initializeView assigns it.
    override lateinit var containerView: View

    var icon = 0
        set(value) {
            field = value
            if (allowDraw) {
                iv.setResource(value)
            }
        }
    var name: String? = null
        set(value) {
            field = value
            if (allowDraw) {
                tv_name.text = value
            }
        }
    var iconSize = dip(24)
        set(value) {
            field = value
            if (allowDraw) {
                iv.setSize(value)
            }
        }

    companion object {
        const val EMPTY_VALUE = "empty"
        const val SCALE_ENABLE = 1f
        const val SCALE_DISABLE = .9f

    }

    // EMPTY_VALUE clears and hides the badge. Text of three or more characters is cut to its first
    // character plus "..", so "120" becomes "1..", and the field keeps that shortened form. Blank
    // text is shown at half scale.
    var count: String? = EMPTY_VALUE
        set(value) {
            field = value
            if (allowDraw) {

                if (field == EMPTY_VALUE) {
                    tv_count.text = ""
                    tv_count.visibility = View.INVISIBLE
                } else {
                    var txt = field
                    if (txt != null && txt.length >= 3) {
                        txt = txt.substring(0, 1) + ".."
                        field = txt
                    }
                    tv_count.text = txt
                    tv_count.visibility = View.VISIBLE
                    val scale = if (field.isEmptyTrim()) 0.5f else 1f
                    tv_count.scaleX = scale
                    tv_count.scaleY = scale

                }

            }
        }
    // Stays false while property initializers run, which keeps the setters away from views that
    // are not inflated yet.
    private var allowDraw: Boolean = false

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

    private fun setAttributeFromXml(context: Context, attrs: AttributeSet) {
        //todo set attribute from xml
    }

    private fun initializeView() {
        allowDraw = true
        containerView = LayoutInflater.from(context).inflate(R.layout.he_navigation_cell, this)
        draw()

        // The ripple needs API 21. Its color is ripple_default, with alpha taken from the
        // ripple_default dimen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val color = ColorHelper.setAlpha(context.getColorCompat(R.color.ripple_default), context.getFloat(R.dimen.ripple_default))
            background = RippleDrawable(ColorStateList.valueOf(color), null, null)
        }

    }

    private fun draw() {
        if (!allowDraw) return
        // Each self-assignment reruns its setter, pushing the stored value into the freshly
        // inflated views.
        icon = icon
        name = name
        count = count
        iconSize = iconSize
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Centering the pivot makes the scale animation shrink and grow around the middle, not the
        // top-left corner.
        pivotX = measuredWidth / 2f
        pivotY = measuredHeight / 2f
    }

    fun disableCell() {
        // The animation starts only when the scale sits exactly at SCALE_ENABLE, so a cell caught
        // mid-animation is not animated again. The color still changes at once.
        if (scaleX == SCALE_ENABLE)
            animate().scaleX(SCALE_DISABLE).scaleY(SCALE_DISABLE).setDuration(150).setInterpolator(FastOutSlowInInterpolator()).start()
        val color = context.getColorCompat(R.color.bottomNavigation_disable)
        tv_name.setTextColor(color)
        iv.setColor(color)

    }

    fun enableCell() {
        // This mirrors disableCell and animates only from exactly SCALE_DISABLE. A new cell starts
        // at scale 1, so enabling it never animates.
        if (scaleX == SCALE_DISABLE)
            animate().scaleX(SCALE_ENABLE).scaleY(SCALE_ENABLE).setDuration(150).setInterpolator(FastOutSlowInInterpolator()).start()
        val color = context.getColorCompat(R.color.bottomNavigation_enable)
        tv_name.setTextColor(color)
        iv.setColor(color)
    }

}
