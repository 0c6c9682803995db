package ir.gallalix.meow.mvp.base

import ir.gallalix.meow.data.MeowDataManager

/**
 * @property  dataManager [MeowDataManager] همان اینترفیس مدیریت دیتا می باشد که خود شامل
 * اینترفیس های مدیریت شبکه، دیتابیس و ... می باشد
 */
open class BasePresenter<V : IMvpView>(
    private val dataManager: MeowDataManager
) {
    /**
     * Reading mvpView before onAttach has been called throws UninitializedPropertyAccessException.
     */
    lateinit var mvpView: V

    fun onAttach(mvpView: V) {
        this.mvpView = mvpView
    }

    /**
     * Open so that subclasses can supply a different data manager.
     */
    open fun getDataManager(): MeowDataManager {
        return dataManager
    }

}
