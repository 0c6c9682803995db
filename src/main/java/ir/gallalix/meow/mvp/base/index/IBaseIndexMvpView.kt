/*
 * View callbacks for a fetched list: progress per request type, delivered items, and errors whose
 * Retrofit response may be null.
 */
package ir.gallalix.meow.mvp.base.index

import ir.gallalix.meow.data.api.MeowApiManager
import ir.gallalix.meow.mvp.base.IMvpView
import retrofit2.Response

interface IBaseIndexMvpView<T> : IMvpView {

        fun onShowProgressIndex(requestType: MeowApiManager.RequestType)

        fun onHideProgressIndex(requestType: MeowApiManager.RequestType)

        fun onApiFillList(items: List<T>)

        fun onApiErrorIndex(requestType: MeowApiManager.RequestType, rs: Response<out Any>?)
}
