/*
 * Declares the callbacks a detail view receives around one API request: progress shown and hidden,
 * the loaded model delivered, or the failed response, which may be null, reported.
 */
package ir.gallalix.meow.mvp.base.detail

import ir.gallalix.meow.data.api.MeowApiManager
import ir.gallalix.meow.mvp.base.IMvpView

import retrofit2.Response

interface IBaseDetailMvpView<T> : IMvpView {

    fun onShowProgressDetail(requestType: MeowApiManager.RequestType)

    fun onHideProgressDetail(requestType: MeowApiManager.RequestType)

    fun onApiFillData(model: T)

    fun onApiErrorDetail(requestType: MeowApiManager.RequestType, rs: Response<*>?)
}
