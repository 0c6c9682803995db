package ir.gallalix.meow.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import androidx.core.graphics.drawable.DrawableCompat

open class MeowDrawableHelper {
    /**
     * A ripple of the shape's ripple colour over a rounded rectangle of its main colour at its
     * alpha; the mask keeps the ripple inside the corners. Below Lollipop only the rectangle. A
     * null shape gives null.
     */
    fun createMyShapeDrawable(context: Context, shape: MyShapeDrawable?): Drawable? {
        if (shape == null) return null
        val content = GradientDrawable().apply {
            cornerRadius = shape.getRadius()
            setColor(if (shape.isTransparent()) Color.TRANSPARENT else ColorHelper.setAlpha(shape.getMainColor(), shape.getMainColorAlpha()))
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return content
        val mask = GradientDrawable().apply {
            cornerRadius = shape.getRadius()
            setColor(Color.WHITE)
        }
        return RippleDrawable(ColorStateList.valueOf(shape.getRippleColor()), content, mask)
    }

    /**
     * Tints a copy, so other users of the same drawable keep their colour.
     */
    fun changeColorDrawable(context: Context, drawable: Drawable?, color: Int): Drawable? {
        if (drawable == null) return null
        val copy = drawable.constantState?.newDrawable(context.resources)?.mutate() ?: drawable.mutate()
        val wrapped = DrawableCompat.wrap(copy)
        DrawableCompat.setTint(wrapped, color)
        return wrapped
    }
}
