/*
 * Supplies API callbacks that forward the request type to the index view: onPreApi shows its
 * progress, onCompletedApi hides it, and onErrorApi passes the request type and response to
 * onApiErrorIndex, which chooses between a toast and the error view.
 */
package ir.gallalix.meow.mvp.base.index

import ir.gallalix.meow.data.MeowDataManager
import ir.gallalix.meow.data.api.MeowApiManager
import ir.gallalix.meow.mvp.base.BasePresenter
import retrofit2.Response

open class BaseIndexPresenter<V : IBaseIndexMvpView<*>>(dataManager: MeowDataManager) : BasePresenter<V>(dataManager) {

    val onPreApi: (MeowApiManager.RequestType) -> Unit = { rt ->
        mvpView.onShowProgressIndex(rt)
    }

    val onCompletedApi: (MeowApiManager.RequestType) -> Unit = { rt ->
        mvpView.onHideProgressIndex(rt)
    }

    val onErrorApi: (MeowApiManager.RequestType, Response<*>?) -> Unit = { rt, rs ->
        mvpView.onApiErrorIndex(rt, rs)
    }

}
