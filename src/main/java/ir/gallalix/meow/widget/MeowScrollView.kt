/*
 * A NestedScrollView that, once attached, passes itself, its root view and scrollChangeListener to
 * addScrollListenerIfNeed, with the same elevation and scroll fields as MeowRecyclerView.
 */
package ir.gallalix.meow.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView
import ir.gallalix.meow.utils.dipf
import ir.gallalix.meow.widget.impl.RecyclerViewImpl

open class MeowScrollView : NestedScrollView, RecyclerViewImpl {
    var scrollChangeListener: (scrollY: Int) -> Unit = {}
    override var calculateElevation: Boolean = false
    override var viewElevationId: Int = 0
    override var maxElevation: Float = dipf(8)
    override var maxScroll: Float = dipf(48)
    override var scrollOffset: Int = 0

    private fun initializeView() {
        post {
            // scrollChangeListener is read when this block runs, so a listener assigned after
            // construction but before then is the one passed.
            addScrollListenerIfNeed(this, rootView, scrollChangeListener)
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
