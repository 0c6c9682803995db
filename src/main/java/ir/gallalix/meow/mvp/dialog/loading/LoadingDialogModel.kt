package ir.gallalix.meow.mvp.dialog.loading

import android.content.Context
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class LoadingDialogModel() : Parcelable
{
    constructor(titleText: String) : this()
    {
        this.titleText = titleText
        titleRes = -1
    }

    constructor(titleRes: Int) : this() {
        this.titleRes = titleRes
    }

    private var titleRes: Int = 0

    var titleText: String? = null

    fun init(context: Context)
    {
        // A titleRes of -1 marks text given directly, which is kept. A titleRes of 0 yields an
        // empty title.
        if (titleRes != -1)
        {
            titleText = if (titleRes == 0) "" else context.getString(titleRes)
        }
    }
}
