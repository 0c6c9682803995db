package ir.gallalix.meow.mvp.base

import android.os.Parcelable

/**
 * اینترفیس مربوط به آیتم های منوی کشویی (انتخاب آیتم مشخص)
 */
interface IBaseDrawerActionMvpView {
    /**
     * @param id شماره منحصر به فرد آیتم انتخاب شده در منوی کشویی
     * @param extra مقدار اضافی فرستاده شده از منوی کشویی
     */
    fun onDecideDrawerItemClicked(id: Int, extra: Parcelable?)
}
