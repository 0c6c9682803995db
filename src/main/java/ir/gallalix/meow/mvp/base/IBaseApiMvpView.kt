package ir.gallalix.meow.mvp.base

import ir.gallalix.meow.data.api.MeowApiManager
import retrofit2.Response

/**
 * View contract for screens that make API requests, with loading and error callbacks.
 */
interface IBaseApiMvpView : IMvpView {
    /**
     * هنگام نمایش رفرش عمومی
     */
    fun onShowLoading(requestType: MeowApiManager.RequestType)

    /**
     * هنگام پنهان شدن رفرش عمومی یا تمام شدن درخواست
     */
    fun onHideLoading()

    /**
     * در صورت خطای ناشناخته در پاسخ سرور اجرا می شود
     */
    fun onApiErrorUnknown(rs: Response<*>?)
}
