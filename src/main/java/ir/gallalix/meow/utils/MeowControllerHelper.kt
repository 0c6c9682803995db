/*
 * Gives the library one static place to read its settings and hooks. Each member reads controller
 * at call time, so replacing controller changes the answers of every later call, while values read
 * earlier keep the old answers.
 */
package ir.gallalix.meow.utils

import android.app.Activity
import android.content.Context
import com.bumptech.glide.RequestManager

/**
 * Forwards to [controller]; an app sets its own [MeowController] here.
 */
object MeowControllerHelper {
    /**
     * Until an app assigns its own subclass, the MeowController defaults answer every call.
     */
    var controller: MeowController = MeowController()

    fun isPersian(): Boolean = controller.isPersian

    fun isRtl(): Boolean = controller.isRtl

    fun isForceFontPadding(): Boolean = controller.isForceFontPadding

    val isThemeLight: Boolean
        get() = controller.isThemeLight

    val calendar: Int
        get() = controller.calendar

    val folderRootName: String
        get() = controller.folderRootName

    val imageUrl: String
        get() = controller.imageUrl

    fun hasContentTypeImage(): Boolean = controller.hasContentTypeImage()

    fun changeColor(): Boolean = controller.changeColor()

    fun getColor(context: Context, color: Int): Int = controller.getColor(context, color)

    fun onException(e: Exception) = controller.onException(e)

    fun onLogOut(activity: Activity) = controller.onLogOut(activity)

    fun getGlide(context: Context): RequestManager = controller.getGlide(context)
}
