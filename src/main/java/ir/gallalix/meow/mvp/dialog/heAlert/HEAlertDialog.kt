/*
 * Shows a modal alert with an optional title, a description and OK/cancel buttons, all driven by
 * an HEAlertDialogModel. newInstance puts the model and two click callbacks into the arguments
 * bundle returned by getBundle. onCreate reads those three keys back, from saved state if present,
 * and resolves the model's texts with the Context. onViewCreated then binds the texts and wires
 * the buttons. onSaveInstanceState writes the same keys, so a recreated dialog gets the same model
 * and callbacks.
 */
package ir.gallalix.meow.mvp.dialog.heAlert

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import ir.gallalix.meow.R
import ir.gallalix.meow.mvp.base.dialog.MeowDialog
import ir.gallalix.meow.utils.dip
import ir.gallalix.meow.utils.isEmptyTrim
import ir.gallalix.meow.widget.MeowButton
import ir.gallalix.meow.widget.MeowTextView
import java.io.Serializable

class HEAlertDialog : MeowDialog() {

    companion object {
        const val KEY_MODEL = "model"
        const val KEY_OK_CLICKED_LISTENER = "okClickedListener"
        const val KEY_CANCEL_CLICKED_LISTENER = "cancelClickedListener"

        fun newInstance(
            model: HEAlertDialogModel,
            canCancel: Boolean = true,
            dismissListener: () -> Unit = {},
            okClickedListener: () -> Unit = {},
            cancelClickedListener: () -> Unit = {}
        ): HEAlertDialog {
            return HEAlertDialog().apply {
                arguments = getBundle(canCancel, dismissListener).apply {
                    putParcelable(KEY_MODEL, model)
                    // The callbacks go in through putSerializable, so each is cast to
                    // Serializable; onCreate casts them back under the same keys.
                    putSerializable(KEY_OK_CLICKED_LISTENER, okClickedListener as Serializable)
                    putSerializable(KEY_CANCEL_CLICKED_LISTENER, cancelClickedListener as Serializable)
                }
            }
        }
    }

    /**
     * Set in onCreate; model stays null when there is neither saved state nor arguments, and every
     * later use goes through a null-safe call.
     */
    private var model: HEAlertDialogModel? = null
    private var okClickedListener: () -> Unit = {}
    private var cancelClickedListener: () -> Unit = {}

    init {
        dialogTag = HEAlertDialog::class.java.simpleName
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.run {
            putParcelable(KEY_MODEL, model)
            putSerializable(KEY_OK_CLICKED_LISTENER, okClickedListener as Serializable)
            putSerializable(KEY_CANCEL_CLICKED_LISTENER, cancelClickedListener as Serializable)
        }
        super.onSaveInstanceState(outState)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restore from the saved state, falling back to the arguments
        (savedInstanceState ?: arguments)?.run {
            model = getParcelable(KEY_MODEL)
            okClickedListener = getSerializable(KEY_OK_CLICKED_LISTENER) as () -> Unit
            cancelClickedListener = getSerializable(KEY_CANCEL_CLICKED_LISTENER) as () -> Unit
            // init needs a Context to turn sentinel texts and resource ids into strings. Running
            // it again after a restore gives the same texts, because the resource ids and the flag
            // are parcelled with the model.
            model?.init(context!!)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_he_alert, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // region Init
        if (model?.titleText.isEmptyTrim()) {
            view.findViewById<MeowTextView>(R.id.tv_dialog_title).visibility = View.GONE
            view.findViewById<ScrollView>(R.id.sv_dialog).run {
                // The cast expects the scroll view's parent to be a LinearLayout; assigning
                // layoutParams back applies the new margin.
                val lp = layoutParams as LinearLayout.LayoutParams
                lp.topMargin = dip(24)
                layoutParams = lp
            }
        }

        model?.run {
            view.findViewById<MeowTextView>(R.id.tv_dialog_title).text = titleText
            view.findViewById<MeowTextView>(R.id.tv_dialog_description).text = descriptionText
            view.findViewById<MeowButton>(R.id.bt_dialog_ok).text = okText
            view.findViewById<MeowButton>(R.id.bt_dialog_cancel).run {
                text = cancelText
                // A blank cancel text hides the button, e.g. a resource model built with cancelRes
                // 0, which init turns into "".
                visibility = if (cancelText.isEmptyTrim()) View.GONE else View.VISIBLE
            }
        }
        // endregion

        // region Click
        view.findViewById<MeowButton>(R.id.bt_dialog_ok).setOnClickListener {
            // The callback runs before hide(); with isAutoHide false the dialog stays open and the
            // callback must close it.
            okClickedListener()
            if (model?.isAutoHide == true)
                hide()
        }

        view.findViewById<MeowButton>(R.id.bt_dialog_cancel).setOnClickListener {
            cancelClickedListener()
            if (model?.isAutoHide == true)
                hide()
        }
        // endregion
    }
}
