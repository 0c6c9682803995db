/*
 * Gives list screens a default flow for loading the first page of items. checkAndCallApiIndex
 * checks isFetching and the network, then calls the implementer's callApiIndex. The presenter's
 * callbacks then toggle shimmer or progress, replace the data in onApiFillList, or report failure
 * in onApiErrorIndex. isFetching keeps a pull-to-refresh or retry tap from starting a second
 * request while one is running. Errors go to errorView_index while the list is empty and to a
 * toast once it holds items.
 */
package ir.gallalix.meow.mvp.base.index

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import ir.gallalix.meow.R
import ir.gallalix.meow.data.api.MeowApiClient
import ir.gallalix.meow.data.api.MeowApiManager
import ir.gallalix.meow.mvp.base.adapter.MeowAdapter
import ir.gallalix.meow.utils.isOnline
import ir.gallalix.meow.utils.setupColors
import ir.gallalix.meow.utils.toastAPI
import ir.gallalix.meow.utils.toastS
import ir.gallalix.meow.widget.MeowErrorView
import ir.gallalix.meow.widget.MeowShimmerRecyclerView
import ir.gallalix.meow.widget.MeowSwipeRefreshLayout
import ir.gallalix.meow.widget.impl.ProgressImpl
import retrofit2.Response

interface BaseIndexImpl<T> : IBaseIndexMvpView<T> {

    // view
    var pb_index: ProgressImpl?
    var rv_index: RecyclerView?
    var srl_index: MeowSwipeRefreshLayout?
    var errorView_index: MeowErrorView?

    // data
    var list: ArrayList<T>
    var index: Int
    var adapter: MeowAdapter

    // context
    val indexContext: Context

    // fields
    var isFetching: Boolean

    // callbacks
    fun callApiIndex(options: MeowApiClient.Options?)

    fun addToList(items: List<T>) {
        list.addAll(items)
    }

    fun setupIndexViews() {
        errorView_index?.onClickedButtonListener = {
            checkAndCallApiIndex()
        }
        srl_index?.let {
            setupColors(it)
        }
        srl_index?.setOnRefreshListener {
            checkAndCallApiIndex()
        }
    }

    fun checkAndCallApiIndex(options: MeowApiClient.Options? = null) {
        // Refresh and retry are ignored from onShowProgressIndex until onHideProgressIndex clears
        // the flag.
        if (isFetching) return
        index = 0
        pb_index?.hide()
        errorView_index?.hide()
        // When offline, the refresh spinner is stopped. With an empty list and an error view, the
        // network error fills the screen; otherwise, for example with 3 items shown, they stay
        // visible and only a toast appears.
        if (!callApiIndexIfHasNetwork(options)) {
            srl_index?.isRefreshing = false
            if (!isFillList() && errorView_index != null)
                errorView_index?.show(MeowErrorView.TYPE_NETWORK)
            else toastS(indexContext, R.string.error_network)
        }
    }

    fun callApiIndexIfHasNetwork(options: MeowApiClient.Options?): Boolean {
        var hasNetwork = false
        if (indexContext.isOnline()) {
            hasNetwork = true
            callApiIndex(options)
        }
        // True only when the device was online and callApiIndex was invoked.
        return hasNetwork
    }

    fun isFillList(): Boolean {
        return !list.isEmpty()
    }

    override fun onShowProgressIndex(requestType: MeowApiManager.RequestType) {
        isFetching = true
        // Shimmer shows only for the first page of an empty list; the progress bar covers other
        // empty-list loads, and a filled list shows neither.
        if (rv_index is MeowShimmerRecyclerView && index == 0 && !isFillList())
            (rv_index as? MeowShimmerRecyclerView)?.showShimmerAdapter()
        else if (!isFillList())
            pb_index?.show()
    }

    override fun onHideProgressIndex(requestType: MeowApiManager.RequestType) {
        isFetching = false
        pb_index?.hide()
        srl_index?.isRefreshing = false
        if (rv_index is MeowShimmerRecyclerView && index == 0 && !isFillList())
            (rv_index as? MeowShimmerRecyclerView)?.hideShimmerAdapter()
    }

    /**
     * Replaces rather than appends: an empty result clears the list and shows the empty-state view
     * from getErrorTypeEmpty.
     */
    override fun onApiFillList(items: List<T>) {
        list.clear()
        addToList(items)
        if (!isFillList())
            errorView_index?.show(getErrorTypeEmpty())
        else errorView_index?.hide()
        adapter.notifyDataSetChanged()
    }

    fun scrollToFirst() {
        rv_index?.scrollToPosition(0)
    }

    /**
     * Default empty-state type; implementers can override it to show a screen-specific one.
     */
    fun getErrorTypeEmpty(): MeowErrorView.Type {
        return MeowErrorView.TYPE_EMPTY_DEFAULT
    }

    fun clearListAndUpdateAdapter() {
        list.clear()
        adapter.notifyDataSetChanged()
    }

    override fun onApiErrorIndex(requestType: MeowApiManager.RequestType, rs: Response<*>?) {
        if (isFillList())
            toastAPI(indexContext, rs)
        else errorView_index?.showApi(rs)
    }

}
