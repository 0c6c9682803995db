package ir.gallalix.meow.mvp.base.dialog

import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.io.Serializable

/**
 * کلاسی که باید تمام دیالوگ های برنامه از اون مشتق شود
 */
abstract class MeowDialog : DialogFragment() {

    companion object {
        const val KEY_CAN_CANCEL = "canCancel"
        const val KEY_DISMISS_LISTENER = "dismissListener"
    }

    /**
     * Subclasses set dialogTag in init, and show(fragmentManager) shows the dialog under it.
     */
    protected lateinit var dialogTag: String

    private var dismissListener: () -> Unit = {}

    /**
     * The arguments every dialog starts with. The listener is stored as Serializable, so anything
     * it captures must serialize too.
     */
    fun getBundle(canCancel: Boolean, dismissListener: () -> Unit): Bundle {
        return Bundle().apply {
            putBoolean(KEY_CAN_CANCEL, canCancel)
            putSerializable(KEY_DISMISS_LISTENER, dismissListener as Serializable)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            isCancelable = getBoolean(KEY_CAN_CANCEL, true)
            (getSerializable(KEY_DISMISS_LISTENER) as? () -> Unit)?.let { dismissListener = it }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A dialog torn down only to be recreated is not dismissed.
        if (activity?.isChangingConfigurations != true) dismissListener()
    }

    fun show(fragmentManager: FragmentManager) =
        show(fragmentManager, dialogTag)

    fun hide() {
        dismiss()
    }
}
