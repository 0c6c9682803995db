/*
 * View whose size can follow an aspect ratio and whose background can come from a MyShapeDrawable.
 * Changing aspectRatio or calculateSizeReverse recomputes the ratio and requests a new layout.
 * onMeasure passes the specs through calculateMeasure before the normal measurement. Changes to
 * shapeDrawable or to the custom background and foreground flags all go through draw.
 */
package ir.gallalix.meow.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import ir.gallalix.meow.utils.MeowDrawableHelper
import ir.gallalix.meow.utils.MyShapeDrawable
import ir.gallalix.meow.widget.impl.ViewGroupImpl

open class MeowView : View, ViewGroupImpl {

    override var aspectRatio: String? = ""
        set(value) {
            field = value
            // The ratio is recomputed before requestLayout, so the next measurement sees the new
            // value.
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



    override var ratio: PointF? = null

    private fun initializeView() {}

    @SuppressLint("RestrictedApi")
    private fun draw() {
        // With no shapeDrawable the existing background is left untouched. Otherwise
        // hasCustomBackground chooses between the built shape and no background at all.
        if (shapeDrawable != null) {
            background = if (hasCustomBackground) {
                MeowDrawableHelper().createMyShapeDrawable(
                        context,
                        shapeDrawable)
            } else {
                null
            }
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The specs returned by calculateMeasure replace the incoming ones, so super measures with
        // the ratio-adjusted sizes.
        val (w, h) = calculateMeasure(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(w, h)
    }

    @SuppressLint("RestrictedApi")
    constructor(context: Context) : super(context) {
        initializeView()
    }

    @SuppressLint("RestrictedApi")
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setAttributeFromXml(context, attrs)
        initializeView()
    }

    @SuppressLint("RestrictedApi")
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setAttributeFromXml(context, attrs)
        initializeView()
    }
}
