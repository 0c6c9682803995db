package ir.gallalix.meow.widget.impl

import android.content.Context
import android.util.AttributeSet
import ir.gallalix.meow.R
import ir.gallalix.meow.utils.MyShapeDrawable

/**
 * A view drawn with a MyShapeDrawable
 *
 * XML Attribute
 * @attr R.styleable.MyShapeDrawableImpl_shapeRadius
 * @attr R.styleable.MyShapeDrawableImpl_shapeMainColor
 * @attr R.styleable.MyShapeDrawableImpl_shapeRippleColor
 */
interface MyShapeDrawableImpl {
    var shapeDrawable: MyShapeDrawable?

    /**
     * Without any of these attributes shapeDrawable is left as it is, so the view keeps its own
     * background. An absent attribute keeps MyShapeDrawable's default.
     */
    fun setAttributeFromXmlShapeDrawable(context: Context, attrs: AttributeSet) {
        context.theme.obtainStyledAttributes(attrs, R.styleable.MyShapeDrawableImpl, 0, 0).apply {
            try {
                if (indexCount == 0) return
                val shape = MyShapeDrawable()
                shape.setRadius(getDimension(R.styleable.MyShapeDrawableImpl_shapeRadius, shape.getRadius()))
                shape.setMainColor(getColor(R.styleable.MyShapeDrawableImpl_shapeMainColor, shape.getMainColor()))
                shape.setRippleColor(getColor(R.styleable.MyShapeDrawableImpl_shapeRippleColor, shape.getRippleColor()))
                shapeDrawable = shape
            } finally {
                recycle()
            }
        }
    }
}
