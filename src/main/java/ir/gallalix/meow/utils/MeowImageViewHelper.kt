/*
 * Loads images into views and notification targets through the Glide instance that
 * MeowControllerHelper supplies. A string that passes isValidUrl is loaded as a URL, and otherwise
 * it is read as a local File path. The ImageView load extension builds its RequestOptions from a
 * PlaceHolder: its transformation, placeholder resource and animator. When a ratio or width is
 * given, load sizes the request with calculateImageSize, which keeps the aspect ratio inside the
 * MIN..MAX band. createImageUrl builds a server path from MeowControllerHelper.imageUrl, the
 * response id, the compress type and the subtype of the content type.
 */
package ir.gallalix.meow.utils

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.NotificationTarget
import com.bumptech.glide.request.transition.ViewPropertyTransition
import ir.gallalix.meow.data.api.MeowImageResponse
import java.io.File
import kotlin.math.abs

/**
 * Holds the width-to-height bounds that calculateImageSize reads and a fade-in animator; the
 * extension functions below create a new instance each time they read MIN or MAX.
 */
open class MeowImageViewHelper {
    /**
     * Ratios above MAX are sized as if they were MAX, and ratios below MIN as if they were MIN.
     */
    val MAX = 1.78
    val MIN = 0.8
    /**
     * Sets the view to alpha 0 first, so the fade is visible even on a view that was already
     * shown, then animates it to opaque over 250 ms on a hardware layer.
     */
    var alphaAnimator: ViewPropertyTransition.Animator = object : ViewPropertyTransition.Animator {
        override fun animate(view: View) {
            view.alpha = 0f
            view.animate().alpha(1f).withLayer().apply {
                duration = 250
                interpolator = LinearInterpolator()
                start()
            }
        }
    }

    fun loadInNotificationTarget(context: Context, data: String, target: NotificationTarget) {
        if (data.isValidUrl()) {
            // NotificationTarget takes a Bitmap, so both branches request asBitmap; a string that
            // is not a valid URL is treated as a file path.
            MeowControllerHelper.getGlide(context)
                .asBitmap()
                .load(data)
                .into(target)
        } else {
            MeowControllerHelper.getGlide(context)
                .asBitmap()
                .load(File(data))
                .into(target)
        }
    }
}

fun ImageView?.calculateImageSize(ratio: Double?, imageWidth: Int): Point {
    val size = Point()
    if (ratio == null) {
        return size
    }
    // A ratio inside the band is kept; for example, width 1000 and ratio 1.5 give a height of 666
    // after truncation.
    if (ratio in MeowImageViewHelper().MIN..MeowImageViewHelper().MAX) {
        size.x = imageWidth
        size.y = (size.x / ratio).toInt()
        return size
    }

    // Outside the band the nearer bound is used, and a tie goes to MAX. Ratio 2.5 with width 1000
    // is 0.72 from MAX and 1.7 from MIN, so the height is 1000 / 1.78 = 561. The ratio 0 that load
    // passes with width 800 is nearer MIN, giving 800 / 0.8 = 1000.
    val disToMax = abs(ratio - MeowImageViewHelper().MAX)
    val disToMin = abs(ratio - MeowImageViewHelper().MIN)
    val nearest = if (disToMin >= disToMax) MeowImageViewHelper().MAX else MeowImageViewHelper().MIN
    size.x = imageWidth
    size.y = (size.x / nearest).toInt()

    return size
}

fun ImageView?.load(
    data: String?,
    placeHolder: PlaceHolder = PlaceHolder.TYPE_DEFAULT,
    ratio: Double? = 0.0,
    width: Int = 0,
    isTransformEnabled: Boolean = true,
    isAnimationEnabled: Boolean = true,
    listener: RequestListener<Drawable>? = null
) {

    // A null ratio stops the whole load, not only the sizing; the default 0.0 loads without sizing
    // unless width is set.
    if (this == null || this.context == null || ratio == null) {
        return
    }
    LogHelper.d(msg = data)
    // Blank strings also go to Glide as strings, so only a non-blank string that is not a URL is
    // opened as a File.
    var requestBuilder = if (data.isValidUrl() || data.isEmptyTrim()) {
        MeowControllerHelper.getGlide(context).load(data)
    } else {
        MeowControllerHelper.getGlide(context).load(File(data!!))
    }


    var options: RequestOptions =
        if (placeHolder.transformation == null) RequestOptions() else RequestOptions.bitmapTransform(
            placeHolder.transformation!!
        )
    // ALL keeps both the original and the transformed data in Glide's disk cache.
    options = options.diskCacheStrategy(DiskCacheStrategy.ALL)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        options = options.placeholder(placeHolder.resource)
    }

    if (isAnimationEnabled && placeHolder.animator != null) {
        requestBuilder = requestBuilder.transition(GenericTransitionOptions.with(placeHolder.animator!!))
    }

    // Either a positive ratio or a positive width turns on centerCrop with an exact override size
    // from calculateImageSize.
    if (ratio > 0 || width > 0) {
        val size = calculateImageSize(ratio, width)

        options = options.centerCrop()
            .override(size.x, size.y)
    }

    if (listener != null) {
        requestBuilder = requestBuilder.listener(listener)
    }

    // dontTransform drops every transformation set above, including centerCrop and the
    // PlaceHolder's bitmap transformation, while the override size stays.
    if (!isTransformEnabled) {
        options = options.dontTransform()
    }

    // The options are applied last, so every change made to them above is included.
    requestBuilder = requestBuilder.apply(options)
    requestBuilder.into(this)

}


/**
 * Returns an empty string for a null response. For content type "image/png" the result is imageUrl
 * + id + "/" + compressType + "/png"; without a content type the path ends at the compress type.
 */
fun MeowImageResponse?.createImageUrl(compressType: CompressType): String {
    if (this == null) {
        return ""
    }

    var type = if (MeowControllerHelper.hasContentTypeImage()) (this.contentType ?: "") else ""

    // Avoid app crashing
    try {
        val types = type.split("/")
        if (types.isNotEmpty() && types.size >= 2) {
            type = types[1]
        }
    } catch (e: Exception) {
        e.printStackTrace()
        MeowControllerHelper.onException(e)
    }

    val url = StringBuilder()
    url.append(MeowControllerHelper.imageUrl)
    url.append(this.id)
    url.append("/")
    url.append(compressType.toString())
    if (!type.isEmptyTrim()) {
        url.append("/")
        url.append(type)
    }
    return url.toString()
}
