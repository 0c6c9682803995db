/*
 * Shows a loading spinner with a title taken from a LoadingDialogModel. The model travels in the
 * fragment arguments from newInstance and is read back in onCreate, which prefers saved state over
 * arguments. There it is resolved against a context with init, and its text is placed in the view
 * in onViewCreated. onSaveInstanceState writes the current model under the same key so a recreated
 * dialog finds it again.
 */
package ir.gallalix.meow.mvp.dialog.loading

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ir.gallalix.meow.R
import ir.gallalix.meow.mvp.base.dialog.MeowDialog
import ir.gallalix.meow.widget.MeowProgressBar
import ir.gallalix.meow.widget.MeowTextView

class LoadingDialog : MeowDialog()
{
    companion object
    {
        const val KEY_MODEL = "model"

        fun newInstance(
                model: LoadingDialogModel,
                canCancel: Boolean = false,
                dismissListener: () -> Unit = {}
        ): LoadingDialog
        {
            val dialog = LoadingDialog()
            val bundle = dialog.getBundle(canCancel, dismissListener)
            // Stored under KEY_MODEL next to the entries getBundle wrote, so onCreate can read it
            // back with the same key.
            bundle.putParcelable(KEY_MODEL, model)
            dialog.arguments = bundle
            return dialog
        }
    }

    init
    {
        dialogTag = LoadingDialog::class.java.simpleName
    }

    private var model: LoadingDialogModel? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View?
    {
        return inflater.inflate(R.layout.dialog_loading, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle)
    {
        outState.putParcelable(KEY_MODEL, model)
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // After recreation the saved bundle wins; on first creation only the arguments hold the
        // model.
        val bundle = savedInstanceState ?: arguments
        if (bundle != null)
        {
            model = bundle.getParcelable(KEY_MODEL)
            // init turns a string resource into titleText; a model built from literal text keeps
            // titleRes at -1, so running init again after restore leaves its text as it was.
            model?.init(context!!)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<MeowTextView>(R.id.tv_dialog_title).text = model?.titleText
        view.findViewById<MeowProgressBar>(R.id.pb_dialog).show()
    }
}
