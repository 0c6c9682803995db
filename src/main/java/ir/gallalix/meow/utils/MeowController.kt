package ir.gallalix.meow.utils

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import java.util.Locale

/**
 * The app-wide settings and hooks of the library. Every member has a working default; an app
 * changes them by setting its own subclass on [MeowControllerHelper.controller].
 */
open class MeowController {
    /**
     * The language the activities are wrapped in. The default keeps the device's language.
     */
    open val language: String
        get() = Locale.getDefault().language

    /**
     * Right-to-left follows the layout direction of [language].
     */
    open val isRtl: Boolean
        get() = TextUtils.getLayoutDirectionFromLocale(Locale(language)) == View.LAYOUT_DIRECTION_RTL

    /**
     * Persian texts show Persian digits.
     */
    open val isPersian: Boolean
        get() = language == "fa"

    open val isThemeLight: Boolean = true

    open val isForceFontPadding: Boolean = false

    /**
     * 1 Gregorian, 2 Jalali.
     */
    open val calendar: Int = 1

    /**
     * The app's own folder in the storage root.
     */
    open val folderRootName: String = "Meow"

    /**
     * The base that image ids are appended to.
     */
    open val imageUrl: String = ""

    /**
     * true adds the subtype of an image's content type to its URL.
     */
    open fun hasContentTypeImage(): Boolean = true

    /**
     * true lets [getColor] substitute the colours of progress bars.
     */
    open fun changeColor(): Boolean = false

    /**
     * The colour shown instead of [color].
     */
    open fun getColor(context: Context, color: Int): Int = color

    /**
     * Receives every exception the library catches to avoid crashing.
     */
    open fun onException(e: Exception) {}

    /**
     * Clears the user's session before the app restarts.
     */
    open fun onLogOut(activity: Activity) {}

    open fun getGlide(context: Context): RequestManager = Glide.with(context)
}
