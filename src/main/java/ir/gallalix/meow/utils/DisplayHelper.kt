package ir.gallalix.meow.utils

import android.content.Context

object DisplayHelper {
    /**
     * In px, 0 when the system has no such dimension.
     */
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
