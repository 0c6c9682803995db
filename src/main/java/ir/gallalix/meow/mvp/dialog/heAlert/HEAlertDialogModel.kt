/*
 * Holds an alert's texts, given either as strings or as string resource ids that init resolves
 * with a Context. Button texts start as sentinel strings, which init swaps for the yes/no
 * resources. For resource models, an id of 0 gives an empty text, and a button id of -1 keeps the
 * sentinel-derived text. The Parceler writes every field and reads them back in the same order.
 */
package ir.gallalix.meow.mvp.dialog.heAlert

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import ir.gallalix.meow.R
import kotlinx.android.parcel.Parceler
import kotlinx.android.parcel.Parcelize

@Parcelize
class HEAlertDialogModel() : Parcelable {

    var titleText: String? = null
    var descriptionText: String? = null
    var okText: String? = null
    var cancelText: String? = null
    var isAutoHide: Boolean = true

    private var titleRes: Int = 0
    private var descriptionRes: Int = 0
    private var okRes: Int = 0
    private var cancelRes: Int = 0
    private var isFromResource = false

    fun init(context: Context) {
        // Plain equality against the sentinel, so only a model that never got a caller-supplied OK
        // text is replaced.
        if (okText == DEFAULT_OK_TEXT)
            okText = context.getString(R.string.yes)

        if (cancelText == DEFAULT_CANCEL_TEXT)
            cancelText = context.getString(R.string.no)

        if (isFromResource) {
            // A titleRes of 0 gives "", which makes the dialog hide its title view.
            titleText = if (titleRes == 0) "" else context.getString(titleRes)
            descriptionText = if (descriptionRes == 0) "" else context.getString(descriptionRes)

            // -1 is only set by the two-id constructor; there okText has just been changed from
            // the sentinel to the yes string, and this branch leaves it.
            if (okRes != -1)
                okText = if (okRes == 0) "" else context.getString(okRes)

            if (cancelRes != -1)
                cancelText = if (cancelRes == 0) "" else context.getString(cancelRes)
        }
    }

    constructor(
        titleText: String,
        descriptionText: String,
        okText: String = DEFAULT_OK_TEXT,
        cancelText: String = DEFAULT_CANCEL_TEXT,
        isAutoHide: Boolean = true
    ) : this() {
        this.titleText = titleText
        this.descriptionText = descriptionText
        this.okText = okText
        this.cancelText = cancelText
        this.isAutoHide = isAutoHide
    }

    /**
     * Resource-based model that keeps the default yes/no buttons: okRes and cancelRes of -1 keep
     * init from overwriting them.
     */
    constructor(titleRes: Int, descriptionRes: Int, isAutoHide: Boolean = true) : this() {
        this.titleRes = titleRes
        this.descriptionRes = descriptionRes
        this.okText = DEFAULT_OK_TEXT
        this.cancelText = DEFAULT_CANCEL_TEXT
        this.okRes = -1
        this.cancelRes = -1
        this.isFromResource = true
        this.isAutoHide = isAutoHide
    }

    /**
     * Passing 0 for okRes or cancelRes yields an empty label; an empty cancel label hides that
     * button in the dialog.
     */
    constructor(
        titleRes: Int,
        descriptionRes: Int,
        okRes: Int,
        cancelRes: Int,
        isAutoHide: Boolean = true
    ) : this() {
        this.titleRes = titleRes
        this.descriptionRes = descriptionRes
        this.okRes = okRes
        this.cancelRes = cancelRes
        this.isFromResource = true
        this.isAutoHide = isAutoHide
    }

    /**
     * Every property is written, as none is in the primary constructor, so a model read back from
     * a parcel keeps its texts, ids and flags.
     */
    companion object : Parceler<HEAlertDialogModel> {
        private const val DEFAULT_OK_TEXT = "DEFAULT_OK_TEXT"
        private const val DEFAULT_CANCEL_TEXT = "DEFAULT_CANCEL_TEXT"

        /**
         * The field order here must match create exactly, since a Parcel is read back by position.
         */
        override fun HEAlertDialogModel.write(parcel: Parcel, flags: Int) {
            parcel.writeString(titleText)
            parcel.writeString(descriptionText)
            parcel.writeString(okText)
            parcel.writeString(cancelText)
            // Booleans are stored as 1/0 ints and read back by comparing with 1.
            parcel.writeInt(if (isAutoHide) 1 else 0)
            parcel.writeInt(titleRes)
            parcel.writeInt(descriptionRes)
            parcel.writeInt(okRes)
            parcel.writeInt(cancelRes)
            parcel.writeInt(if (isFromResource) 1 else 0)
        }

        override fun create(parcel: Parcel) = HEAlertDialogModel().apply {
            titleText = parcel.readString()
            descriptionText = parcel.readString()
            okText = parcel.readString()
            cancelText = parcel.readString()
            isAutoHide = parcel.readInt() == 1
            titleRes = parcel.readInt()
            descriptionRes = parcel.readInt()
            okRes = parcel.readInt()
            cancelRes = parcel.readInt()
            isFromResource = parcel.readInt() == 1
        }
    }
}
