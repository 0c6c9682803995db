/*
 * Provides default loading, refresh and error handling for a screen that shows one loaded item;
 * the refresh layout, progress indicator and error view are all optional. A reload goes through
 * checkAndCallApiDetail, which hides everything and then calls callApiDetail only when the device
 * is online; otherwise it shows a network error or a toast. Progress and results come back through
 * the IBaseDetailMvpView callbacks, for example from BaseDetailPresenter's lambdas: onApiFillData
 * reveals the containers and fills them, and onApiErrorDetail reports the failure.
 * setupDetailViews must run first so that the error button and pull-to-refresh can trigger
 * reloads.
 */
package ir.gallalix.meow.mvp.base.detail

import android.content.Context
import android.view.View

import ir.gallalix.meow.R
import ir.gallalix.meow.data.api.MeowApiClient
import ir.gallalix.meow.data.api.MeowApiManager
import ir.gallalix.meow.utils.isOnline
import ir.gallalix.meow.utils.setupColors
import ir.gallalix.meow.utils.toastAPI
import ir.gallalix.meow.utils.toastS
import ir.gallalix.meow.widget.MeowErrorView
import ir.gallalix.meow.widget.MeowSwipeRefreshLayout
import ir.gallalix.meow.widget.impl.ProgressImpl

import retrofit2.Response

interface BaseDetailImpl<T> : IBaseDetailMvpView<T> {

    /**
     * Override these properties in the implementing class
     */
    var srl_detail: MeowSwipeRefreshLayout?
    var pb_detail: ProgressImpl?
    var errorView_detail: MeowErrorView?
    val detailContext: Context

    /**
     * Override this method in the implementing class
     */
    fun callApiDetail(options: MeowApiClient.Options?)

    /**
     * Override this method in the implementing class
     */
    fun getContainerViews(): Array<View>

    /**
     * Visibility applied to the container views while they are hidden
     */
    fun getVisibilityContainer(): Int { return View.GONE }

    /**
     * Override this method in the implementing class
     */
    fun fillData(model: T)


    /**********************************************************************************************/
    /** Setup Detail Views                                                                        */
    /**********************************************************************************************/

    fun setupDetailViews() {
        // The error view's button and the pull-to-refresh gesture both retry through the same
        // path, with null options.
        errorView_detail?.onClickedButtonListener = { checkAndCallApiDetail() }
        srl_detail?.setupColors()
        srl_detail?.setOnRefreshListener { checkAndCallApiDetail() }
    }

    /**********************************************************************************************/
    /** CheckAndCallApiDetail                                                                     */
    /**********************************************************************************************/

    fun checkAndCallApiDetail(options: MeowApiClient.Options? = null) {
        // Clearing progress, error and content first means an offline check leaves only the
        // network error or toast on screen.
        pb_detail?.hide()
        errorView_detail?.hide()
        hideAllContainerViews()


        // False means the device is offline and callApiDetail was never invoked, so no completion
        // callback will stop the refresh spinner; it is stopped here instead.
        if (!callApiDetailIfHasNetwork(options)) {
            srl_detail?.isRefreshing = false
            if (errorView_detail == null) {
                toastS(detailContext, R.string.error_network)
            } else {
                errorView_detail!!.show(MeowErrorView.TYPE_NETWORK)
            }
        }
    }

    fun callApiDetailIfHasNetwork(options: MeowApiClient.Options?): Boolean {
        // The result is true as soon as the request is started, not when it succeeds.
        if (detailContext.isOnline()) {
            callApiDetail(options)
            return true
        }
        return false
    }

    /**********************************************************************************************/
    /** ContainerViews                                                                            */
    /**********************************************************************************************/

    fun isShowingContainerViews(): Boolean {
        // A single non-null container with the hidden visibility makes this false, and an empty
        // array counts as showing.
        for (v in getContainerViews()) {
            if (v != null) {
                if (v.visibility == getVisibilityContainer()) { return false }
            }
        }
        return true
    }

    fun hideAllContainerViews() {
        for (v in getContainerViews()) {
            if (v != null) {
                v.visibility = getVisibilityContainer()
            }
        }
    }


    /**********************************************************************************************/
    /** IBaseDetailMvpView Impl                                                                      */
    /**********************************************************************************************/

    override fun onShowProgressDetail(requestType: MeowApiManager.RequestType) {
        // When content is already visible, for example during a pull-to-refresh, the progress bar
        // is not shown.
        if (!isShowingContainerViews()) {
            pb_detail?.show()
        }
    }

    override fun onHideProgressDetail(requestType: MeowApiManager.RequestType) {
        pb_detail?.hide()
        srl_detail?.isRefreshing = false
    }

    /**
     * Every non-null container becomes VISIBLE, whatever getVisibilityContainer returns, before
     * fillData binds the model.
     */
    override fun onApiFillData(model: T) {
        for (v in getContainerViews()) {
            if (v != null) { v.visibility = View.VISIBLE }
        }
        fillData(model)

    }

    override fun onApiErrorDetail(requestType: MeowApiManager.RequestType, rs: Response<*>?) {
        // Without an error view, the failure is reported as a toast instead; the response may be
        // null.
        if (errorView_detail == null) { toastAPI(detailContext, rs) } else {
            errorView_detail!!.showApi(rs)
        }
    }
}
