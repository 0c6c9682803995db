/*
 * Frame layout that hands aspect-ratio sizing to ViewGroupImpl and can apply a MyShapeDrawable as
 * its background and foreground. The ratio-related setters call calculateRatio() and request a new
 * layout, and the shape-related setters rerun draw(). onMeasure passes the specs returned by
 * calculateMeasure() to the frame layout.
 */
package ir.gallalix.meow.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.widget.FrameLayout

import ir.gallalix.meow.utils.MeowDrawableHelper
import ir.gallalix.meow.utils.MyShapeDrawable
import ir.gallalix.meow.widget.impl.ViewGroupImpl

/**
 * A framelayout
 *
 * @see ViewGroupImpl
 */
open class MeowFrameLayout : FrameLayout, ViewGroupImpl {

    /**
     * The initial values are stored without running these setters, so nothing is calculated or
     * drawn until one of these properties is assigned.
     */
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
    override var ratio: PointF? = null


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
        context, attrs, defStyleAttr
    ) {
        setAttributeFromXml(context, attrs)
        initializeView()
    }

    private fun initializeView() {}


    /**
     * apply the shape drawable as background and foreground
     */
    @SuppressLint("RestrictedApi")
    private fun draw() {
        // With no shapeDrawable, the existing background and foreground are left as they are.
        // Otherwise each flag either sets a drawable from its own createMyShapeDrawable call or
        // clears that slot to null.
        if (shapeDrawable != null) {
            background = if (hasCustomBackground) MeowDrawableHelper().createMyShapeDrawable(context, shapeDrawable) else null
            foreground = if (hasCustomForeground) MeowDrawableHelper().createMyShapeDrawable(context, shapeDrawable) else null
        }
    }


    //----------------------------------------------------------------------------------------- Override

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The pair holds the width spec first and the height spec second, and the frame layout
        // measures its children with them.
        val pair = calculateMeasure(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(pair.first, pair.second)
    }
}
