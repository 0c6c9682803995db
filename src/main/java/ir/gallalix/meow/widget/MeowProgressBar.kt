/*
 * Wraps MaterialProgressBar as a progress indicator that starts hidden and can remap its tint
 * colors through MeowControllerHelper. On creation the three tint lists are reassigned, so the
 * overridden setters run on the initial values, and then the bar is hidden. Visibility toggles
 * between VISIBLE and INVISIBLE. A circular bar swaps its progress drawable whenever indeterminate
 * mode changes.
 */
package ir.gallalix.meow.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import ir.gallalix.meow.utils.MeowControllerHelper
import ir.gallalix.meow.widget.impl.ProgressImpl
import me.zhanghai.android.materialprogressbar.CircularProgressDrawable
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

open class MeowProgressBar : MaterialProgressBar, ProgressImpl {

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

    private fun initializeViews() {
        // Self-assignment routes the tint lists the bar already has through the overrides below,
        // so the color remapping applies to them as well.
        supportProgressTintList = supportProgressTintList
        supportProgressBackgroundTintList = supportProgressBackgroundTintList
        supportIndeterminateTintList = supportIndeterminateTintList
        hide()
    }

    override fun setIndeterminate(indeterminate: Boolean) {
        super.setIndeterminate(indeterminate)
        // Only the circular style is touched: turning indeterminate off installs a new dynamic
        // determinate CircularProgressDrawable, and turning it on sets progressDrawable to null.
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
     * INVISIBLE rather than GONE keeps the bar's space in the layout, so showing or hiding it does
     * not move neighbouring views.
     */
    private fun showOrHide(show: Boolean) {
        visibility = if (show) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    override fun setSupportIndeterminateTintList(indeterminateTintList: ColorStateList?) {
        // When changeColor is false the list passes through unchanged. Otherwise only its
        // defaultColor is kept, mapped by getColor and wrapped in a single-color list. Per-state
        // colors are therefore lost, and a null list becomes the result of getColor(context, 0).
        if (!MeowControllerHelper.changeColor()) {
            super.setSupportIndeterminateTintList(indeterminateTintList)
            return
        }
        super.setSupportIndeterminateTintList(
                ColorStateList.valueOf(MeowControllerHelper.getColor(context, indeterminateTintList?.defaultColor
                        ?: 0)))
    }

    /**
     * Same remapping as the indeterminate tint above, applied to the progress tint.
     */
    override fun setSupportProgressTintList(supportProgressTintList: ColorStateList?) {
        if (!MeowControllerHelper.changeColor()) {
            super.setSupportProgressTintList(supportProgressTintList)
            return
        }
        super.setSupportProgressTintList(
                ColorStateList.valueOf(MeowControllerHelper.getColor(context, supportProgressTintList?.defaultColor
                        ?: 0)))
    }

    /**
     * Same remapping again, applied to the progress background tint.
     */
    override fun setSupportProgressBackgroundTintList(supportProgressBackgroundTintList: ColorStateList?) {
        if (!MeowControllerHelper.changeColor()) {
            super.setSupportProgressBackgroundTintList(supportProgressBackgroundTintList)
            return
        }
        super.setSupportProgressBackgroundTintList(
                ColorStateList.valueOf(MeowControllerHelper.getColor(context, supportProgressBackgroundTintList?.defaultColor
                        ?: 0)))
    }
}
