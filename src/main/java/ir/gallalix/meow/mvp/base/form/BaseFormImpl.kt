/*
 * Gives form screens default loading and API-error handling. When loading starts, the container
 * views shrink away and pb_form is shown. When it ends, the dialog and progress are hidden, and
 * the containers scale back in only if allowShowContainer is true. Each API error handler first
 * calls onApiErrorAll, which sets that flag, then shows field errors or a toast.
 */
package ir.gallalix.meow.mvp.base.form

import android.content.Context
import android.view.View
import ir.gallalix.meow.data.api.MeowApiManager
import ir.gallalix.meow.data.api.ParentResponse
import ir.gallalix.meow.model.FormWSView
import ir.gallalix.meow.model.MeowErrorModel
import ir.gallalix.meow.mvp.dialog.loading.LoadingDialog
import ir.gallalix.meow.utils.showOrHideWithScale
import ir.gallalix.meow.utils.toastAPI
import ir.gallalix.meow.widget.impl.ProgressImpl
import retrofit2.Response

interface BaseFormImpl : IBaseFormMvpView {

    var pb_form: ProgressImpl?

    // fields
    var allowShowContainer: Boolean
    var dialog: LoadingDialog?
    var isFetching: Boolean

    // context
    val formContext: Context
    val formViews: List<FormWSView>
    val containerViews: Array<View?>

    // callbacks
    override fun onErrorForm(errorCode: Int) {}
    override fun onApiWarningShow(response: ParentResponse) {}
    /**
     * Shared first step of the error handlers below; setting the flag lets onHideLoading bring the
     * containers back after a failed request.
     */
    fun onApiErrorAll() {
        allowShowContainer = true
    }

    override fun onHideErrorForms() {
        formViews.forEach { formView ->
            formView.view?.hideError()
        }
    }

    override fun onShowLoading(requestType: MeowApiManager.RequestType) {
        isFetching = true
        containerViews.forEach {
            it?.showOrHideWithScale(false)
        }
        pb_form?.show()
    }

    override fun onHideLoading() {
        isFetching = false
        dialog?.hide()
        pb_form?.hide()
        containerViews.forEach { view ->
            view?.post {
                // The flag is read when the posted block runs, not when onHideLoading is called,
                // so an error handler that sets it before then still takes effect.
                if (allowShowContainer)
                    view.showOrHideWithScale(true)
            }
        }
    }

    override fun onApiErrorValidation(rs: Response<*>?) {
        onApiErrorAll()
        MeowErrorModel.Api().showErrors(formContext, formViews, rs, false)
    }

    override fun onApiErrorUnauthorized() {
        onApiErrorAll()
    }

    override fun onApiErrorUnknown(rs: Response<*>?) {
        onApiErrorAll()
        toastAPI(formContext, rs)
    }
}
