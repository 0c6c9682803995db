/*
 * Shows a dialog with a title, a horizontal progress bar, a percent label and an item counter for
 * a task that runs over several items. Each property keeps its value in a backing field and, when
 * the dialog's view exists, pushes it straight into the matching widget. Values set before the
 * view is built are replayed in onViewCreated. The progress setter also drives isIndeterminate, so
 * callers only supply numbers, either as a percent or as a transferred and total pair through
 * setProgress.
 */
package ir.gallalix.meow.mvp.dialog.heProgress

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ir.gallalix.meow.R
import ir.gallalix.meow.mvp.base.dialog.MeowDialog
import ir.gallalix.meow.widget.MeowProgressBarHorizontal
import ir.gallalix.meow.widget.MeowTextView
import me.zhanghai.android.materialprogressbar.IndeterminateHorizontalProgressDrawable

class HEProgressDialog : MeowDialog()
{
    var title = ""
        set(value)
        {
            field = value
            view?.findViewById<MeowTextView>(R.id.tv_dialog_title)?.text = value
        }
    var isIndeterminate = true
        set(value)
        {
            field = value
            view?.findViewById<MeowProgressBarHorizontal>(R.id.pb_dialog)?.isIndeterminate = value
        }
    var progress = 0
        @SuppressLint("SetTextI18n")
        set(value)
        {
            field = value

            // Any positive value switches the bar to determinate; zero or less switches it back to
            // an indeterminate animation, so a progress of 0 shows motion rather than an empty
            // bar.
            if (value > 0)
            {
                if (isIndeterminate)
                {
                    isIndeterminate = false
                }
            }
            else
            {
                if (!isIndeterminate)
                {
                    isIndeterminate = true
                }
            }

            view?.findViewById<MeowProgressBarHorizontal>(R.id.pb_dialog)?.progress = progress
            view?.findViewById<MeowTextView>(R.id.tv_dialog_percent)?.text = "$progress %"
        }
    var nowItem = 1
        set(value)
        {
            field = value
            // Refreshes the "item x of y" text with the new item number
            count = count
        }
    var count = 0
        set(value)
        {
            field = value

            // A single item needs no counter, so the label is hidden with INVISIBLE, which keeps
            // its layout space; any other count, including 0, shows it.
            if (value == 1)
            {
                view?.findViewById<MeowTextView>(R.id.tv_dialog_count)
                        ?.visibility = View.INVISIBLE
            }
            else
            {
                view?.findViewById<MeowTextView>(R.id.tv_dialog_count)?.visibility = View.VISIBLE
                // The text needs getString, which requires the dialog to be attached, so it is
                // only formatted while a context is available.
                context?.let()
                {
                    view?.findViewById<MeowTextView>(R.id.tv_dialog_count)?.text = String.format(
                            getString(R.string.progressItems),
                            nowItem,
                            count
                    )
                }
            }
        }

    companion object
    {
        fun newInstance(
                canCancel: Boolean = false,
                dismissListener: () -> Unit = {}
        ): HEProgressDialog
        {
            val dialog = HEProgressDialog()
            dialog.arguments = dialog.getBundle(canCancel, dismissListener)
            return dialog
        }
    }

    init
    {
        dialogTag = HEProgressDialog::class.java.simpleName
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View?
    {
        return inflater.inflate(R.layout.dialog_he_progress, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        // Swaps in the material horizontal indeterminate drawable; context!! relies on the dialog
        // being attached at this point in the lifecycle.
        view.findViewById<MeowProgressBarHorizontal>(R.id.pb_dialog).show()
        view.findViewById<MeowProgressBarHorizontal>(R.id.pb_dialog).indeterminateDrawable =
                IndeterminateHorizontalProgressDrawable(context!!)

        // Applies the stored state to the freshly created views
        title = title
        // nowItem is replayed before count so the counter text uses the current item, and progress
        // comes last because its setter can override the isIndeterminate value just restored.
        isIndeterminate = isIndeterminate
        nowItem = nowItem
        count = count
        progress = progress
    }

    fun setProgress(transfer: Long, total: Long)
    {
        if (isIndeterminate)
        {
            isIndeterminate = false
        }
        // Example: transfer 512 and total 2048 give 0.25 * 100 = 25, so the bar shows 25 and the
        // label "25 %"; a result of 0 sends the bar back to indeterminate despite the step above.
        progress = (transfer.toFloat() / total * 100f).toInt()
    }
}
