package ir.gallalix.meow.utils

import android.view.View
import androidx.core.view.ViewCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ir.gallalix.meow.R

/**
 * Showing makes the view visible and grows it from half size while fading in; hiding shrinks and
 * fades it, then makes it GONE.
 */
fun View.showOrHideWithScale(show: Boolean) {
    animate().cancel()
    if (show) {
        if (visibility != View.VISIBLE) {
            scaleX = 0.5f
            scaleY = 0.5f
            alpha = 0f
            visibility = View.VISIBLE
        }
        animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(250).start()
    } else {
        animate().scaleX(0.5f).scaleY(0.5f).alpha(0f).setDuration(250).withEndAction {
            visibility = View.GONE
        }.start()
    }
}

fun setElevationCompat(view: View, elevation: Float) {
    ViewCompat.setElevation(view, elevation)
}

fun SwipeRefreshLayout.setupColors() {
    setColorSchemeColors(context.getColorCompat(R.color.swipeRefresh_default))
}

@JvmName("setupColorsOf")
fun setupColors(swipeRefreshLayout: SwipeRefreshLayout) = swipeRefreshLayout.setupColors()
