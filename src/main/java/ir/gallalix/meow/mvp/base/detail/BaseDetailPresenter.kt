/*
 * Gives detail presenters ready-made callbacks that pass request start, completion and error
 * events on to the matching progress and error methods of the attached view.
 */
package ir.gallalix.meow.mvp.base.detail

import ir.gallalix.meow.data.MeowDataManager
import ir.gallalix.meow.data.api.MeowApiManager
import ir.gallalix.meow.mvp.base.BasePresenter

import retrofit2.Response

open class BaseDetailPresenter<V: IBaseDetailMvpView<*>> : BasePresenter<V> {

    /**
     * The lambda reads mvpView when it is invoked, not when it is created.
     */
    val onPreApi: (type: MeowApiManager.RequestType) -> Unit = { rt -> mvpView.onShowProgressDetail(rt) }
    val onCompletedApi: (type: MeowApiManager.RequestType) -> Unit = { rt -> mvpView.onHideProgressDetail(rt) }
    val onErrorApi: (type: MeowApiManager.RequestType, rs: Response<*>?) -> Unit = { rt, rs -> mvpView.onApiErrorDetail(rt, rs) }

    constructor(dataManager: MeowDataManager) : super(dataManager) { }
}
