/*
 * Holds a loading title given either as literal text or as a string resource id, and carries it
 * across a Parcel. A titleRes of -1 marks a literal title and 0 yields an empty title. Any other
 * id is looked up when init is called with a context.
 */
package ir.gallalix.meow.mvp.dialog.loading

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import kotlinx.android.parcel.Parceler
import kotlinx.android.parcel.Parcelize

@Parcelize
class LoadingDialogModel() : Parcelable
{
    constructor(titleText: String) : this()
    {
        this.titleText = titleText
        // -1 tells init to keep the literal text instead of overwriting it.
        titleRes = -1
    }

    constructor(titleRes: Int) : this() {
        this.titleRes = titleRes
    }

    private var titleRes: Int = 0

    var titleText: String? = null

    fun init(context: Context)
    {
        if (titleRes != -1)
        {
            // Example: the no-arg constructor leaves titleRes at 0, so init sets titleText to an
            // empty string rather than calling getString with 0.
            titleText = if (titleRes == 0) "" else context.getString(titleRes)
        }
    }

    /**
     * Both properties are written, as neither is in the primary constructor, so a model read back
     * from a parcel keeps its title.
     */
    companion object : Parceler<LoadingDialogModel>
    {
        override fun LoadingDialogModel.write(parcel: Parcel, flags: Int)
        {
            parcel.writeInt(titleRes)
            parcel.writeString(titleText)
        }

        override fun create(parcel: Parcel) = LoadingDialogModel().apply {
            // Read in the same order write put them: the int first, then the string.
            titleRes = parcel.readInt()
            titleText = parcel.readString()
        }
    }
}
