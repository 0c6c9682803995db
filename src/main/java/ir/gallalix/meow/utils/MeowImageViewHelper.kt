package ir.gallalix.meow.utils

import android.content.Context
import android.view.View
import android.view.animation.LinearInterpolator
import com.bumptech.glide.request.target.NotificationTarget
import com.bumptech.glide.request.transition.ViewPropertyTransition
import java.io.File

open class MeowImageViewHelper {
    /**
     * Width/height ratio bounds applied by calculateImageSize.
     */
    val MAX = 1.78
    val MIN = 0.8
    /**
     * Fades the view in from fully transparent over 250 ms, using a layer during the fade.
     */
    var alphaAnimator: ViewPropertyTransition.Animator = object : ViewPropertyTransition.Animator {
        override fun animate(view: View) {
            view.setAlpha(0f)
            view.animate().alpha(1f).withLayer().apply {
                duration = 250
                interpolator = LinearInterpolator()
                start()
            }
        }
    }

    /**
     * Only valid URLs load as remote; any other string is read as a local file path.
     */
    fun loadInNotificationTarget(context: Context, data: String, target: NotificationTarget) {
        if (data.isValidUrl()) {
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
