package ir.gallalix.meow.utils

import android.graphics.Color

object ColorHelper {
    /**
     * Multiplies the colour's own alpha by alpha (0 to 1).
     */
    fun setAlpha(color: Int, alpha: Float): Int =
        Color.argb(Math.round(Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color))
}
