package ir.gallalix.meow.mvp.base.adapter

/**
 * مدل پایه برای آیتم های ریسایکل ویو
 */
interface BaseViewModel {

    /**
     * Returned as the RecyclerView view type, so getViewHolder receives this value.
     */
    var modelType: Int

    companion object {
        const val MODEL_TYPE_DEFAULT = 0
    }
}
