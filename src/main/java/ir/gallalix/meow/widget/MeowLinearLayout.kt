/*
 * A linear layout with foreground support that can size itself by an aspect ratio and paint a
 * shape drawable as its background, foreground or both. Ratio settings trigger a recalculation and
 * a new layout pass, while drawing settings rebuild drawables at once; measuring passes the
 * incoming specs through calculateMeasure before the parent measures.
 */
package ir.gallalix.meow.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import com.google.android.material.internal.ForegroundLinearLayout
import ir.gallalix.meow.utils.MeowDrawableHelper
import ir.gallalix.meow.utils.MyShapeDrawable
import ir.gallalix.meow.widget.impl.ViewGroupImpl

class MeowLinearLayout : ForegroundLinearLayout, ViewGroupImpl {

    override var calculateSizeReverse: Boolean = false
        set(value) {
            field = value
            // calculateRatio runs before requestLayout so that the next onMeasure sees the updated
            // ratio state.
            calculateRatio()
            requestLayout()
        }

    override var aspectRatio: String? = ""
        set(value) {
            field = value
            calculateRatio()
            requestLayout()
        }

    override var hasCustomBackground = false
        set(value) {
            field = value
            draw()
        }

    override var hasCustomForeground = false
        set(value) {
            field = value
            draw()
        }

    /**
     * Each set of this or either flag rebuilds the drawables; until shapeDrawable is non-null, the
     * two flags change nothing on screen.
     */
    override var shapeDrawable: MyShapeDrawable? = null
        set(value) {
            field = value
            draw()
        }

    override var ratio: PointF? = null

    @SuppressLint("RestrictedApi")
    constructor(context: Context) : super(context) {
        initializeView()
    }

    @SuppressLint("RestrictedApi")
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // XML attributes are applied before initializeView runs.
        setAttributeFromXml(context, attrs)
        initializeView()
    }

    @SuppressLint("RestrictedApi")
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setAttributeFromXml(context, attrs)
        initializeView()
    }

    private fun initializeView() {

    }

    @SuppressLint("RestrictedApi")
    private fun draw() {
        shapeDrawable?.let {
            if (hasCustomBackground) {
                // Background and foreground each get their own drawable built from the same shape,
                // rather than sharing one instance.
                background = MeowDrawableHelper().createMyShapeDrawable(context, it)
            }
            if (hasCustomForeground) {
                foreground = MeowDrawableHelper().createMyShapeDrawable(context, it)
            }
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The returned pair's first and second replace the width and height specs given to the
        // parent.
        calculateMeasure(widthMeasureSpec, heightMeasureSpec).apply {
            super.onMeasure(first, second)
        }
    }
}
