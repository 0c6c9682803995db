/*
 * Card view that can paint a custom shape drawable as its background, foreground or both, and that
 * sizes itself through a ratio calculation. Constructors read XML attributes and then initialize.
 * Setters that change layout recompute the ratio and request layout, and setters that change
 * drawing re-run draw. onMeasure passes the incoming specs to calculateMeasure and measures the
 * card with the pair it returns.
 */
package ir.gallalix.meow.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import com.google.android.material.card.MaterialCardView
import ir.gallalix.meow.utils.MeowDrawableHelper
import ir.gallalix.meow.utils.MyShapeDrawable
import ir.gallalix.meow.widget.impl.ViewGroupImpl

open class MeowCardView : MaterialCardView, ViewGroupImpl {

    constructor(context: Context) : super(context) {
        initializeView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Runs in the constructor body, after the property initializers below, so values read from
        // XML are not overwritten by their defaults.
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


    override var aspectRatio: String? = ""
        set(value) {
            field = value
            calculateRatio()
            requestLayout()
        }

    override var hasCustomBackground: Boolean = false
        set(value) {
            field = value
            draw()
        }
    override var hasCustomForeground: Boolean = false
        set(value) {
            field = value
            draw()
        }

    override var calculateSizeReverse: Boolean = false
        set(value) {
            field = value
            calculateRatio()
            requestLayout()
        }

    override var shapeDrawable: MyShapeDrawable? = null
        set(value) {
            field = value
            draw()
        }
    /**
     * Unlike aspectRatio, assigning ratio directly triggers neither recalculation nor a layout
     * request.
     */
    override var ratio: PointF? = null

    private fun initializeView() {

    }

    @SuppressLint("RestrictedApi")
    private fun draw() {


        // Nothing is applied without a shape. Clearing a flag leaves the drawable set earlier in
        // place, and each enabled layer gets its own newly created drawable.
        if (shapeDrawable != null) {
            if (hasCustomBackground)
                background = MeowDrawableHelper().createMyShapeDrawable(context, shapeDrawable)
            if (hasCustomForeground)
                foreground = MeowDrawableHelper().createMyShapeDrawable(context, shapeDrawable)

        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val sizes = calculateMeasure(widthMeasureSpec, heightMeasureSpec)

        super.onMeasure(sizes.first, sizes.second)


    }


}
