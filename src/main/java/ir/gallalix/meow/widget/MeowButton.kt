/*
 * A MaterialButton that adds no behaviour: each constructor passes its context, attributes and
 * default style attribute unchanged to MaterialButton.
 */
package ir.gallalix.meow.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

/**
 * A MaterialButton, so it needs a MaterialComponents theme
 */
open class MeowButton : MaterialButton {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
