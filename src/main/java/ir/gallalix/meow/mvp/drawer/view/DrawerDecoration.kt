package ir.gallalix.meow.mvp.drawer.view

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import ir.gallalix.meow.mvp.drawer.model.MeowDrawerModel
import ir.gallalix.meow.utils.dip

 class DrawerDecoration(private val list: List<MeowDrawerModel.UI>) : RecyclerView.ItemDecoration()  {
    /**
     * The list is indexed by adapter position, so it must be the list the adapter shows, in the
     * same order.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A child being removed or not yet bound has no position (-1) and gets no offsets.
        if (list.getOrNull(position)?.modelType == MeowDrawerModel.UI.MODEL_TYPE_DIVIDER) {
            // Only dividers get space: 8dp above and below. Other items keep zero offsets.
            outRect.top  =8.dip()
            outRect.bottom =8.dip()
        }
    }
}
