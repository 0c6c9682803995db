/*
 * Adapter base that adds pagination footer rows to the shared list. The Loading row shows a
 * spinner and asks the listener for the next page when bound. The Error row shows a message with
 * an optional retry button wired to the listener. Other view types come from getViewHolder, with
 * loading, error and unknown types falling back to built-in holders. The listener is a var and may
 * be null, in which case footers only display.
 */
package ir.gallalix.meow.mvp.base.pagination

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import ir.gallalix.meow.R
import ir.gallalix.meow.model.MeowErrorModel
import ir.gallalix.meow.mvp.base.MeowActivity
import ir.gallalix.meow.mvp.base.adapter.BaseViewHolder
import ir.gallalix.meow.mvp.base.adapter.BaseViewModel
import ir.gallalix.meow.mvp.base.adapter.EmptyViewHolder
import ir.gallalix.meow.mvp.base.adapter.MeowAdapter
import ir.gallalix.meow.mvp.base.pagination.PaginationModel.UI
import ir.gallalix.meow.widget.MeowButton
import ir.gallalix.meow.widget.MeowTextView
import ir.gallalix.meow.widget.impl.ProgressImpl
import kotlinx.android.extensions.LayoutContainer

abstract class PaginationAdapter(activity: MeowActivity, list: List<PaginationModel.UI>, indexListener: IPaginationAdapterListener?) : MeowAdapter(activity, list) {

    var indexListener: IPaginationAdapterListener? = indexListener

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<BaseViewModel> {
        // Falls back to getIndexViewHolder when getViewHolder gives null.
        return getViewHolder(parent, viewType) as? BaseViewHolder<BaseViewModel>
                ?: getIndexViewHolder(parent, viewType) as BaseViewHolder<BaseViewModel>
    }

    private fun getIndexViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        // Unknown types get an EmptyViewHolder instead of throwing.
        return when (viewType) {
            PaginationModel.UI.MODEL_TYPE_LOADING -> ViewHolderLoading(inflate(R.layout.item_pagination_loading, parent))
            PaginationModel.UI.MODEL_TYPE_ERROR -> ViewHolderError(inflate(R.layout.item_pagination_error, parent))
            else -> EmptyViewHolder(activity)
        }
    }

    inner class ViewHolderLoading(override val containerView: View) : BaseViewHolder<UI.Loading>(containerView), LayoutContainer {

        var pb_loading: ProgressImpl? = null

        /**
         * Full span makes the footer cover every column in a staggered grid.
         */
        init {
            (itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true

            pb_loading = containerView.findViewById<View>(R.id.pb_pagination_loading) as ProgressImpl
        }

        override fun onBind(position: Int, model: UI.Loading) {
            // Binding this footer is what triggers loading the next page.
            indexListener?.onShowLoadingPagination()
            pb_loading?.show()
        }
    }


    inner class ViewHolderError(override val containerView: View) : BaseViewHolder<UI.Error>(containerView), LayoutContainer {

        init {
            (itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true

            containerView.findViewById<MeowButton>(R.id.bt_pagination_error).setOnClickListener { indexListener?.onClickedErrorPagination() }
        }

        override fun onBind(position: Int, model: UI.Error) {
            // Message and retry visibility come from the error type; canTryAgain false hides the
            // button.
            val errorModel = MeowErrorModel.UI().createByType(activity, model.type, model.message)
            containerView.findViewById<MeowTextView>(R.id.tv_pagination_error).text = errorModel.message
            containerView.findViewById<MeowButton>(R.id.bt_pagination_error).visibility = if (errorModel.canTryAgain) View.VISIBLE else View.GONE
        }
    }

    /**
     * Implemented by BasePaginationImpl to load pages and retry.
     */
    interface IPaginationAdapterListener {
        fun onShowLoadingPagination()
        fun onClickedErrorPagination()
    }
}
