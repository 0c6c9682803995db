package ir.gallalix.meow.mvp.base.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/***
 * کلاس پایه برای View Holder
 */
abstract class BaseViewHolder<M : BaseViewModel>(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    /***
     * متدی برای بایند کردن اطلاعات مدل با ویو
     */
    abstract fun onBind(position: Int, model: M)

    /***
     * برای دریافت مدل اتخاذ شده از آیتم ویو
     * @param list لیست مدلی که برای آداپتر رکایل ویو استفاده می شود
     */
    fun getModel(list: List<BaseViewModel>): M? {
        // adapterPosition is negative when the holder has no bound position, so callers get null.
        val pos = adapterPosition
        if (pos < 0)
            return null
        // The cast to M is unchecked, so the item at pos must be of this holder's model type.
        return list[pos] as M
    }
}
