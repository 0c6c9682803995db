/*
 * Pages an index list: the inherited index counts the page, fetched items fill the shared list,
 * and a Loading or Error row ends it. Binding the Loading row calls onShowLoadingPagination, which
 * advances index and requests the next page. A failure rolls index back through addErrorInAdapter,
 * so retrying asks for the same page.
 */
package ir.gallalix.meow.mvp.base.pagination

import ir.gallalix.meow.data.api.MeowApiManager
import ir.gallalix.meow.model.MeowErrorModel
import ir.gallalix.meow.mvp.base.index.BaseIndexImpl
import ir.gallalix.meow.mvp.base.pagination.PaginationAdapter.IPaginationAdapterListener
import ir.gallalix.meow.mvp.base.pagination.PaginationModel.UI
import ir.gallalix.meow.utils.toastAPI
import retrofit2.Response

interface BasePaginationImpl : BaseIndexImpl<UI>, IPaginationAdapterListener {


    override fun onApiFillList(items: List<UI>) {
        if (isFirstPage())
            list.clear()

        // A non-empty page means more pages may follow, so a loading footer is appended
        val addLoading = items.isNotEmpty()

        clearAllLoadingAndErrors()
        addToList(items)

        if (addLoading) {
            // Posted, so the footer is appended after the notify below; binding that footer
            // triggers the next page request.
            rv_index?.post {
                list.add(UI.Loading())
                adapter.notifyDataSetChanged()
            }
        } else if (isFirstPage() && isFillList().not()) {
            // An empty first page with nothing listed shows the empty state; an empty later page
            // adds no footer, so paging stops.
            errorView_index?.show(getErrorTypeEmpty())
        }

        adapter.notifyDataSetChanged()
    }

    override fun onApiErrorIndex(requestType: MeowApiManager.RequestType, rs: Response<out Any>?) {
        if (isFirstPage()) {
            if (!isFillList())
                errorView_index?.showApi(rs)
            else
                toastAPI(indexContext, rs)
        } else {
            // Later pages roll index back: no response means a server connection error, otherwise
            // the API message goes in the footer.
            index = if (rs == null) {
                addErrorInAdapter(MeowErrorModel.UI().TYPE_CONNECT_SERVER)
            } else {
                val msg = MeowErrorModel.Api().createMessage(indexContext, rs)
                addErrorInAdapter(MeowErrorModel.UI().TYPE_API, msg)
            }
        }
    }

    fun clearAllLoadingAndErrors() {
        val toRemove = arrayListOf<UI>()

        // Collected first and removed afterwards, so the list isn't modified while it is iterated.
        list.forEach {
            if (it is UI.Loading || it is UI.Error)
                toRemove.add(it)
        }

        toRemove.forEach {
            list.remove(it)
        }
    }


    fun addErrorInAdapter(type: Int, message: String = "") : Int{
        clearAllLoadingAndErrors()
        // Undoes the page advance made before the request, clamped at 0; a failure at index 0
        // leaves it at 0.
        index--
        if (index < 0)
            index = 0
        list.add(UI.Error(type=type, message=message))
        adapter.notifyDataSetChanged()
        return index
    }

    fun addLoadingInAdapter() : Int{
        clearAllLoadingAndErrors()
        index++
        list.add(UI.Loading())
        adapter.notifyDataSetChanged()
        return index
    }

    fun isFirstPage() : Boolean{
        return index == 0
    }

    override fun onShowLoadingPagination() {
        // Re-binding the footer during a fetch must not request another page.
        if (isFetching)
            return

        index++

        if (!callApiIndexIfHasNetwork(null)) {
            rv_index?.post {
                index = addErrorInAdapter(MeowErrorModel.UI().TYPE_NETWORK)
            }
        }
    }

    override fun onClickedErrorPagination() {
        // Re-advances the index that the error rolled back, then requests that page again.
        index = addLoadingInAdapter()
        if (!callApiIndexIfHasNetwork(null)) {
            index = addErrorInAdapter(MeowErrorModel.UI().TYPE_NETWORK)
        }
    }

}
