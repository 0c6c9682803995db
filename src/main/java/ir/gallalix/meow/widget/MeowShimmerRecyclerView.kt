/*
 * A shimmer RecyclerView that holds the scroll offset and elevation state used by
 * RecyclerViewImpl, with maxElevation and maxScroll starting at dipf(8) and dipf(48). It adds its
 * scroll listener only after construction.
 */
package ir.gallalix.meow.widget

import android.content.Context
import android.util.AttributeSet

import com.cooltechworks.views.shimmer.ShimmerRecyclerView

import ir.gallalix.meow.utils.dipf
import ir.gallalix.meow.widget.impl.RecyclerViewImpl

open class MeowShimmerRecyclerView : ShimmerRecyclerView,RecyclerViewImpl{

    override var scrollOffset: Int = 0
    override var viewElevationId: Int = 0
    override var maxElevation: Float = dipf(8)
    override var maxScroll: Float = dipf(48)
    override var calculateElevation: Boolean = false

    private fun initializeView() {
        // View.post defers this until the view is attached and the queue runs it, so rootView is
        // the hierarchy's root rather than this view.
        post {
            addScrollListenerIfNeed(this@MeowShimmerRecyclerView, rootView)
        }
    }

    constructor(context: Context) : super(context) {
        initializeView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setAttributeFromXml(context, attrs)
        initializeView()
    }

}
