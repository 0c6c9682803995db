package ir.gallalix.meow.widget

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

open class MeowImageView : AppCompatImageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setResource(resource: Int) {
        setImageResource(resource)
    }

    /**
     * Tints the whole image with the color, keeping only its shape (SRC_IN).
     */
    fun setColor(color: Int) {
        setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    /**
     * Makes the view a square of size px. It needs layout params, i.e. a view from a layout or
     * one already added to a parent.
     */
    fun setSize(size: Int) {
        layoutParams = layoutParams.apply {
            width = size
            height = size
        }
    }
}
