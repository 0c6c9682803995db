/*
 * Fallback holder around a blank View; onBind ignores the model, so nothing shows.
 */
package ir.gallalix.meow.mvp.base.adapter

import android.app.Activity
import android.view.View

class EmptyViewHolder(val activity: Activity) : BaseViewHolder<BaseViewModel>(View(activity)) {
    override fun onBind(position: Int, model: BaseViewModel) {
    }
}
