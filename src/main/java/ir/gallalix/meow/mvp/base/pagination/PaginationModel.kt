/*
 * Row models for pagination footers; their modelType values are the view types PaginationAdapter
 * maps to loading and error holders.
 */
package ir.gallalix.meow.mvp.base.pagination

import ir.gallalix.meow.mvp.base.adapter.BaseViewModel

class PaginationModel {

        interface UI : BaseViewModel {

                companion object {
                        const val MODEL_TYPE_LOADING = 1001
                        const val MODEL_TYPE_ERROR = 1002
                }

                class Loading(override var modelType: Int = MODEL_TYPE_LOADING) : UI
                /**
                 * type and message feed MeowErrorModel.UI().createByType.
                 */
                class Error(override var modelType: Int = MODEL_TYPE_ERROR, var type: Int, var message: String
                ) : UI
        }
}
