package ir.gallalix.meow.widget.impl

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import ir.gallalix.meow.R
import ir.gallalix.meow.utils.MeowControllerHelper
import ir.gallalix.meow.utils.isEmptyTrim

/**
 * A view that can keep an aspect ratio and draw a shape drawable as its background or foreground
 *
 * XML Attribute
 * @attr R.styleable.ViewGroupImpl_aspectRatio
 * @attr R.styleable.ViewGroupImpl_calculateSizeReverse
 * @attr R.styleable.ViewGroupImpl_hasCustomBackground
 * @attr R.styleable.ViewGroupImpl_hasCustomForeground
 * @see MyShapeDrawableImpl
 */
interface ViewGroupImpl : MyShapeDrawableImpl {
    /**
     * width:height, e.g. "16:9". Empty means no ratio.
     */
    var aspectRatio: String?
    var hasCustomBackground: Boolean
    var hasCustomForeground: Boolean

    /**
     * false: the height is derived from the width. true: the width is derived from the height.
     */
    var calculateSizeReverse: Boolean

    /**
     * x is the width part and y the height part of aspectRatio, null when there is no ratio.
     */
    var ratio: PointF?

    fun setAttributeFromXml(context: Context, attrs: AttributeSet) {
        context.theme.obtainStyledAttributes(attrs, R.styleable.ViewGroupImpl, 0, 0).apply {
            try {
                // If an attribute is absent, the current value is kept.
                aspectRatio = getString(R.styleable.ViewGroupImpl_aspectRatio) ?: aspectRatio
                calculateSizeReverse = getBoolean(R.styleable.ViewGroupImpl_calculateSizeReverse, calculateSizeReverse)
                hasCustomBackground = getBoolean(R.styleable.ViewGroupImpl_hasCustomBackground, hasCustomBackground)
                hasCustomForeground = getBoolean(R.styleable.ViewGroupImpl_hasCustomForeground, hasCustomForeground)
            } finally {
                recycle()
            }
        }
        // Read after the flags, so the shape is drawn once with them.
        setAttributeFromXmlShapeDrawable(context, attrs)
    }

    /**
     * "16:9" gives PointF(16, 9); an empty text gives null.
     */
    fun calculateRatio() {
        ratio = null
        if (aspectRatio.isEmptyTrim()) return
        // Avoid app crashing
        try {
            val parts = aspectRatio!!.split(":")
            ratio = PointF(parts[0].trim().toFloat(), parts[1].trim().toFloat())
        } catch (e: Exception) {
            e.printStackTrace()
            MeowControllerHelper.onException(e)
        }
    }

    /**
     * Without a ratio the specs are returned unchanged. Otherwise both become EXACTLY: a width of
     * 320 at "16:9" gives a height of 180, or with calculateSizeReverse a height of 180 gives a
     * width of 320.
     */
    fun calculateMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int): Pair<Int, Int> {
        val ratio = ratio ?: return Pair(widthMeasureSpec, heightMeasureSpec)
        var width = View.MeasureSpec.getSize(widthMeasureSpec)
        var height = View.MeasureSpec.getSize(heightMeasureSpec)
        if (calculateSizeReverse) {
            width = (height * ratio.x / ratio.y).toInt()
        } else {
            height = (width * ratio.y / ratio.x).toInt()
        }
        return Pair(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
    }
}
