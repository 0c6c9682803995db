// Stand-in for com.jaeger.statusbarutil's StatusBarUtil, which no registry serves: lays the window out under the
// transparent status bar (MeowActivity draws its own status-bar view there) and switches the bar between dark icons
// (light mode) and light icons (dark mode). Only the members the library calls.
package com.jaeger.library

import android.app.Activity
import android.os.Build
import android.view.View

object StatusBarUtil {

    @JvmStatic
    fun setLightMode(activity: Activity) {
        setLightStatusBar(activity, true)
    }

    @JvmStatic
    fun setDarkMode(activity: Activity) {
        setLightStatusBar(activity, false)
    }

    // Light status-bar icons exist from API 23 on; below that nothing changes.
    private fun setLightStatusBar(activity: Activity, light: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decorView = activity.window.decorView
        val flags = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        decorView.systemUiVisibility = if (light) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}
