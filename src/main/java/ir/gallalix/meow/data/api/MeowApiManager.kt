package ir.gallalix.meow.data.api

import android.os.Handler
import android.os.Looper

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import ir.gallalix.meow.utils.MeowControllerHelper

import retrofit2.Response

/**
 * Runs the app's Retrofit requests and reports them to a presenter through its onPreApi,
 * onCompletedApi and onErrorApi hooks. Subclasses hold the app's services.
 */
open class MeowApiManager {

    /**
     * Names a request, so a view can tell its requests apart; the app's own enum implements it.
     */
    interface RequestType

    /**
     * HTTP codes the presenters treat apart from other errors.
     */
    object Code {
        const val UNAUTHORIZED = 401
        const val VALIDATE_ERROR = 422

        fun isValidateError(response: Response<*>?): Boolean = response?.code() == VALIDATE_ERROR

        fun isUnauthorized(response: Response<*>?): Boolean = response?.code() == UNAUTHORIZED
    }

    companion object {
        /**
         * Results are handed on the main thread, where the hooks touch views.
         */
        private val MAIN_THREAD: Scheduler = Schedulers.from { Handler(Looper.getMainLooper()).post(it) }
    }

    /**
     * Runs the request on the io scheduler. onPreApi runs before it and onCompletedApi once it
     * ends, before the body or the error is handed on. An HTTP error goes to onErrorApi with its
     * response; a request that never reaches the server goes to onErrorApi with null.
     *
     * @param requestType the type passed to every hook
     * @param observable the Retrofit request
     * @param onSuccess gets the body of a successful response
     * @return the [Disposable] of the request
     */
    fun <T> callApi(
        requestType: RequestType,
        observable: Observable<Response<T>>,
        onPreApi: (type: RequestType) -> Unit = {},
        onCompletedApi: (type: RequestType) -> Unit = {},
        onErrorApi: (type: RequestType, rs: Response<*>?) -> Unit = { _, _ -> },
        onSuccess: (body: T) -> Unit = {}
    ): Disposable {
        onPreApi(requestType)
        return observable
            .subscribeOn(Schedulers.io())
            .observeOn(MAIN_THREAD)
            .subscribe({ rs ->
                // Avoid app crashing
                try {
                    onCompletedApi(requestType)
                    if (rs.isSuccessful) onSuccess(rs.body() as T)
                    else onErrorApi(requestType, rs)
                } catch (e: Exception) {
                    e.printStackTrace()
                    MeowControllerHelper.onException(e)
                }
            }, { e ->
                e.printStackTrace()
                onCompletedApi(requestType)
                onErrorApi(requestType, null)
            })
    }
}
