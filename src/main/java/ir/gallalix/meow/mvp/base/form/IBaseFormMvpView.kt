/*
 * Adds to IBaseApiMvpView the callbacks a form screen receives for clearing field errors, form
 * errors, API warnings, validation failures and unauthorized responses.
 */
package ir.gallalix.meow.mvp.base.form

import ir.gallalix.meow.data.api.ParentResponse
import ir.gallalix.meow.mvp.base.IBaseApiMvpView
import retrofit2.Response

interface IBaseFormMvpView : IBaseApiMvpView {

    fun onHideErrorForms()

    fun onErrorForm(errorCode: Int)

    fun onApiWarningShow(response: ParentResponse)

    fun onApiErrorValidation(rs: Response<*>?)

    fun onApiErrorUnauthorized()

}
