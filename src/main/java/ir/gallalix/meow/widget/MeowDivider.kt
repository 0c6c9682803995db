/*
 * Thin line view whose thickness comes from the divider_height dimension and whose color is the
 * default divider color, set once at construction. The orientation, read from XML with horizontal
 * as the default, decides which axis measure forces to that thickness. The other axis keeps the
 * parent's spec.
 */
package ir.gallalix.meow.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import ir.gallalix.meow.R
import ir.gallalix.meow.utils.getColorCompat
import ir.gallalix.meow.utils.getDimension

open class MeowDivider : View {
    // One of ORIENTATION_HORIZONTAL, ORIENTATION_VERTICAL
    var orientation = ORIENTATION_HORIZONTAL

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

    private fun setAttributeFromXml(context: Context, attrs: AttributeSet) {
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.MeowDivider,
            0, 0
        )
        try {
            // Falls back to the current value, so a missing attribute keeps horizontal. Recycling
            // in finally releases the array even if reading throws.
            orientation =
                a.getInt(R.styleable.MeowDivider_he_divider_orientation, orientation)
        } finally {
            a.recycle()
        }
    }

    private fun initializeView() {
        draw()
    }

    private fun draw() {
        setBackgroundColor(context.getColorCompat(R.color.divider_default))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = context.getDimension(R.dimen.divider_height)
        val newWidthSpec: Int
        val newHeightSpec: Int
        // Any value other than ORIENTATION_HORIZONTAL is measured as vertical. Changing
        // orientation later does not request a new layout by itself.
        if (orientation == ORIENTATION_HORIZONTAL) {
            newWidthSpec = widthMeasureSpec
            // toInt truncates, so a 1.5 px dimension gives an EXACTLY height of 1 px.
            newHeightSpec = MeasureSpec.makeMeasureSpec(size.toInt(), MeasureSpec.EXACTLY)
        } else {
            newWidthSpec = MeasureSpec.makeMeasureSpec(size.toInt(), MeasureSpec.EXACTLY)
            newHeightSpec = heightMeasureSpec
        }
        super.onMeasure(newWidthSpec, newHeightSpec)
    }

    companion object {
        const val ORIENTATION_HORIZONTAL = 0
        const val ORIENTATION_VERTICAL = 1
    }
}
