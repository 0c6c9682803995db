package ir.gallalix.meow.widget.impl

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import ir.gallalix.meow.R
import ir.gallalix.meow.utils.setElevationCompat

/**
 * A scrolling view that can lift another view (e.g. a toolbar) while it is scrolled
 *
 * XML Attribute
 * @attr R.styleable.RecyclerViewImpl_calculateElevation
 * @attr R.styleable.RecyclerViewImpl_viewElevationId
 * @attr R.styleable.RecyclerViewImpl_maxElevation
 * @attr R.styleable.RecyclerViewImpl_maxScroll
 */
interface RecyclerViewImpl {
    var calculateElevation: Boolean
    var viewElevationId: Int
    var maxElevation: Float
    var maxScroll: Float
    var scrollOffset: Int

    fun setAttributeFromXml(context: Context, attrs: AttributeSet) {
        context.theme.obtainStyledAttributes(attrs, R.styleable.RecyclerViewImpl, 0, 0).apply {
            try {
                // If an attribute is absent, the current value is kept.
                calculateElevation = getBoolean(R.styleable.RecyclerViewImpl_calculateElevation, calculateElevation)
                viewElevationId = getResourceId(R.styleable.RecyclerViewImpl_viewElevationId, viewElevationId)
                maxElevation = getDimension(R.styleable.RecyclerViewImpl_maxElevation, maxElevation)
                maxScroll = getDimension(R.styleable.RecyclerViewImpl_maxScroll, maxScroll)
            } finally {
                recycle()
            }
        }
    }

    fun addScrollListenerIfNeed(rv: RecyclerView, rootView: View) {
        if (!calculateElevation) return
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                scrollOffset += dy
                updateElevation(rootView)
            }
        })
    }

    /**
     * The listener gets every scroll position; the elevation follows it only when
     * calculateElevation is on.
     */
    fun addScrollListenerIfNeed(sv: NestedScrollView, rootView: View, listener: (Int) -> Unit) {
        sv.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            scrollOffset = scrollY
            if (calculateElevation) updateElevation(rootView)
            listener(scrollY)
        }
    }

    /**
     * Elevation grows linearly with the offset: half of maxScroll gives half of maxElevation, and
     * from maxScroll on it stays at maxElevation.
     */
    private fun updateElevation(rootView: View) {
        val view = rootView.findViewById<View>(viewElevationId) ?: return
        val offset = scrollOffset.toFloat().coerceIn(0f, maxScroll)
        setElevationCompat(view, offset / maxScroll * maxElevation)
    }
}
