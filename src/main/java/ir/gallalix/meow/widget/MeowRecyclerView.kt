/*
 * A RecyclerView that, once attached, hands itself and its root view to addScrollListenerIfNeed,
 * along with the elevation and scroll fields it declares.
 */
package ir.gallalix.meow.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import ir.gallalix.meow.utils.dipf
import ir.gallalix.meow.widget.impl.RecyclerViewImpl

open class MeowRecyclerView : RecyclerView, RecyclerViewImpl {
    override var calculateElevation: Boolean = false
    override var viewElevationId: Int = 0
    override var maxElevation: Float = dipf(8)
    override var maxScroll: Float = dipf(48)
    override var scrollOffset: Int = 0

    private fun initializeView() {
        // Posting delays the call until the view is attached, because before that rootView is the
        // view itself.
        post {
            addScrollListenerIfNeed(this, rootView)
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
