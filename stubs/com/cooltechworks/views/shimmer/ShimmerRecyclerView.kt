// Stand-in for com.cooltechworks:shimmerrecyclerview's ShimmerRecyclerView, which no registry serves: a RecyclerView
// that shows plain placeholder rows in place of its adapter while loading. Only the members the library calls.
package com.cooltechworks.views.shimmer

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

open class ShimmerRecyclerView : RecyclerView {
    private var actualAdapter: Adapter<*>? = null
    private var isShimmering = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Puts the placeholder rows in place of the adapter set so far; hideShimmerAdapter puts it back.
     */
    fun showShimmerAdapter() {
        if (isShimmering) return
        actualAdapter = adapter
        isShimmering = true
        super.setAdapter(PlaceholderAdapter())
    }

    fun hideShimmerAdapter() {
        if (!isShimmering) return
        isShimmering = false
        super.setAdapter(actualAdapter)
    }

    /**
     * An adapter set while the placeholders show is kept for hideShimmerAdapter.
     */
    override fun setAdapter(adapter: Adapter<*>?) {
        if (isShimmering) actualAdapter = adapter else super.setAdapter(adapter)
    }

    private class PlaceholderAdapter : Adapter<ViewHolder>() {
        override fun getItemCount() = 10

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val density = parent.resources.displayMetrics.density
            val row = View(parent.context)
            row.layoutParams = MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (64 * density).toInt()).apply {
                setMargins((16 * density).toInt(), (8 * density).toInt(), (16 * density).toInt(), (8 * density).toInt())
            }
            row.setBackgroundColor(Color.LTGRAY)
            return object : ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {}
    }
}
