package ir.gallalix.meow.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

/**
 * dp to px with the system density, so no context is needed.
 */
fun dip(value: Int): Int = (value * Resources.getSystem().displayMetrics.density).toInt()

@JvmName("dipExtension")
fun Int.dip(): Int = dip(this)

fun dipf(value: Float): Float = value * Resources.getSystem().displayMetrics.density

fun dipf(value: Int): Float = dipf(value.toFloat())

@JvmName("dipfExtension")
fun Float.dipf(): Float = dipf(this)

fun Context.getColorCompat(@ColorRes res: Int): Int = ContextCompat.getColor(this, res)

@JvmName("getColorCompatOf")
fun getColorCompat(context: Context, @ColorRes res: Int): Int = context.getColorCompat(res)

/**
 * In px.
 */
fun Context.getDimension(@DimenRes res: Int): Float = resources.getDimension(res)

/**
 * Reads a float dimen (`<item type="dimen" format="float">`).
 */
fun Context.getFloat(@DimenRes res: Int): Float = ResourcesCompat.getFloat(resources, res)

private val fonts = HashMap<String, Typeface>()

/**
 * Loads the font file of that name from assets, once. A null or blank name, or a missing file,
 * gives null: the default font.
 */
fun Context.getFont(fontName: String?): Typeface? {
    if (fontName.isEmptyTrim()) return null
    // Avoid app crashing
    try {
        return fonts.getOrPut(fontName!!) { Typeface.createFromAsset(assets, fontName) }
    } catch (e: Exception) {
        e.printStackTrace()
        MeowControllerHelper.onException(e)
    }
    return null
}

@JvmName("getFontOf")
fun getFont(context: Context, fontName: String?): Typeface? = context.getFont(fontName)

fun getFont(context: Context, @StringRes fontNameRes: Int): Typeface? = context.getFont(context.getString(fontNameRes))
