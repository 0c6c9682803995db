package ir.gallalix.meow.widget.impl

/**
 * A form field that can be disabled and can show an error under itself
 */
interface FormViewImpl {

    /**
     * Without changeAlpha the view stays fully opaque; with it a disabled view is faded to
     * DISABLE_ALPHA.
     */
    fun calculateDisableAlpha(isEnabled: Boolean, changeAlpha: Boolean): Float {
        if (!changeAlpha || isEnabled) return 1f
        return DISABLE_ALPHA
    }

    fun setEnabledCustom(isEnabled: Boolean, changeAlpha: Boolean)

    /**
     * @param typeError one of the MeowErrorModel.UI types
     * @param message   the message shown for the type, when it takes one
     */
    fun showError(typeError: Int, message: String?)

    fun hideError()

    companion object {
        const val DISABLE_ALPHA = 0.5f
    }
}
