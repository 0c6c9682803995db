/*
 * Wraps MaterialProgressBar with the same show, hide and indeterminate handling as
 * MeowProgressBar, but with no tint remapping and without hiding itself on creation, so it starts
 * with whatever visibility the XML or the defaults give it.
 */
package ir.gallalix.meow.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import ir.gallalix.meow.widget.impl.ProgressImpl
import me.zhanghai.android.materialprogressbar.CircularProgressDrawable
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

open class MeowProgressBarHorizontal : MaterialProgressBar, ProgressImpl {

    constructor(context: Context) : super(context) {
        initializeViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setAttributeFromXml(context, attrs)
        initializeViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setAttributeFromXml(context, attrs)
        initializeViews()
    }

    private fun setAttributeFromXml(context: Context, attrs: AttributeSet?) {}

    private fun initializeViews() {}

    override fun setIndeterminate(indeterminate: Boolean) {
        super.setIndeterminate(indeterminate)
        // Only the circular style reacts here, so a bar in another style keeps its drawable;
        // switching to determinate installs a new dynamic CircularProgressDrawable, and switching
        // to indeterminate clears it.
        if (progressStyle == MaterialProgressBar.PROGRESS_STYLE_CIRCULAR) {
            if (!indeterminate) {
                progressDrawable = CircularProgressDrawable(MaterialProgressBar.DETERMINATE_CIRCULAR_PROGRESS_STYLE_DYNAMIC, context)
            } else {
                progressDrawable = null
            }
        }
    }


    override fun show() {
        showOrHide(true)
    }

    override fun hide() {
        showOrHide(false)
    }

    override fun setIndeterminateProgress(indeterminate: Boolean) {
        isIndeterminate = indeterminate
    }

    /**
     * INVISIBLE keeps the bar's layout space while hidden.
     */
    private fun showOrHide(show: Boolean) {
        visibility = if (show) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }
}
