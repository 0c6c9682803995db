package ir.gallalix.meow.utils

/**
 * What [MeowDrawableHelper.createMyShapeDrawable] draws: a rounded shape of the main colour at
 * its alpha (nothing when transparent) with a ripple of the ripple colour.
 */
open class MyShapeDrawable {
    private var radius = 0f
    private var mainColor = 0
    private var mainColorAlpha = 1f
    private var rippleColor = 0
    private var transparent = false

    fun getRadius() = radius
    fun setRadius(radius: Float) {
        this.radius = radius
    }

    fun getMainColor() = mainColor
    fun setMainColor(mainColor: Int) {
        this.mainColor = mainColor
    }

    /**
     * 0 to 1, applied over the alpha of the main colour.
     */
    fun getMainColorAlpha() = mainColorAlpha
    fun setMainColorAlpha(mainColorAlpha: Float) {
        this.mainColorAlpha = mainColorAlpha
    }

    fun getRippleColor() = rippleColor
    fun setRippleColor(rippleColor: Int) {
        this.rippleColor = rippleColor
    }

    fun isTransparent() = transparent
    fun setTransparent(transparent: Boolean) {
        this.transparent = transparent
    }
}
