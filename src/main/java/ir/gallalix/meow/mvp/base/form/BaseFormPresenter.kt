/*
 * Supplies three callbacks for API calls that drive a form view: onPreApi starts the loading
 * state, onCompletedApi ends it, and onErrorApi sends the failed response to one error handler.
 * The checks run in order, so a response that passes the validation check goes to
 * onApiErrorValidation even if it would also pass the unauthorized check.
 */
package ir.gallalix.meow.mvp.base.form

import ir.gallalix.meow.data.MeowDataManager
import ir.gallalix.meow.data.api.MeowApiManager
import ir.gallalix.meow.mvp.base.BasePresenter
import retrofit2.Response

open class BaseFormPresenter<V : IBaseFormMvpView>(dataManager: MeowDataManager) : BasePresenter<V>(dataManager) {

    val onPreApi: (MeowApiManager.RequestType) -> Unit = { rt ->
        mvpView.onShowLoading(rt)
    }

    val onCompletedApi: (MeowApiManager.RequestType) -> Unit = {
        mvpView.onHideLoading()
    }

    val onErrorApi: (MeowApiManager.RequestType, Response<*>?) -> Unit = { _, rs ->
        when {
            MeowApiManager.Code.isValidateError(rs) -> {
                mvpView.onApiErrorValidation(rs)
            }
            MeowApiManager.Code.isUnauthorized(rs) -> {
                mvpView.onApiErrorUnauthorized()
            }
            else -> mvpView.onApiErrorUnknown(rs)
        }
    }
}
