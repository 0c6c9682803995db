package ir.gallalix.meow.widget.impl

/**
 * A progress view the screens show and hide without knowing its class
 */
interface ProgressImpl {

    fun show()

    fun hide()

    fun setIndeterminateProgress(indeterminate: Boolean)
}
