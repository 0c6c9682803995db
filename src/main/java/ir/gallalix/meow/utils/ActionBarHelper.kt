package ir.gallalix.meow.utils

import android.app.Activity
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import ir.gallalix.meow.R

/**
 * Switches the toolbar's navigation icon between the drawer icon, a back arrow and a close icon.
 */
open class ActionBarHelper(
    val activity: Activity,
    val actionBar: ActionBar?,
    val toolbar: Toolbar?,
    val drawerToggle: ActionBarDrawerToggle?
) {
    @ColorRes
    private var iconColorRes = R.color.toolbar_iconColor_default

    /**
     * show puts a back arrow of iconColorRes in place of the drawer icon, or no icon at all when
     * isShowingNothing; false gives the drawer icon back.
     */
    fun showBackOnlyToolbar(show: Boolean, isShowingNothing: Boolean = false, @ColorRes iconColorRes: Int = this.iconColorRes) {
        this.iconColorRes = iconColorRes
        drawerToggle?.isDrawerIndicatorEnabled = !show
        if (!show) {
            drawerToggle?.syncState()
            return
        }
        actionBar?.setDisplayHomeAsUpEnabled(!isShowingNothing)
        if (isShowingNothing) toolbar?.navigationIcon = null
        else setNavigationIcon(R.drawable.abc_ic_ab_back_material)
    }

    /**
     * Shows icon (-1: a close icon) in the colour of the last [showBackOnlyToolbar].
     */
    fun showClose(@DrawableRes icon: Int = -1) {
        actionBar?.setDisplayHomeAsUpEnabled(true)
        setNavigationIcon(if (icon == -1) R.drawable.abc_ic_clear_material else icon)
    }

    private fun setNavigationIcon(@DrawableRes icon: Int) {
        val drawable = MeowDrawableHelper().changeColorDrawable(
            activity, AppCompatResources.getDrawable(activity, icon), activity.getColorCompat(iconColorRes)
        )
        actionBar?.setHomeAsUpIndicator(drawable)
        toolbar?.navigationIcon = drawable
    }
}
