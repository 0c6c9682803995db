package ir.gallalix.meow.utils

import android.graphics.Bitmap
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.transition.ViewPropertyTransition
import ir.gallalix.meow.R

/**
 * What an image shows while it loads, how it is cut and how it appears.
 */
open class PlaceHolder(
    var resource: Int,
    var transformation: Transformation<Bitmap>? = null,
    var animator: ViewPropertyTransition.Animator? = MeowImageViewHelper().alphaAnimator
) {
    companion object {
        val TYPE_DEFAULT = PlaceHolder(R.color.placeHolder_default)
        val TYPE_PROFILE_PEOPLE = PlaceHolder(R.drawable.ic_user_circle, CircleCrop())
    }
}
