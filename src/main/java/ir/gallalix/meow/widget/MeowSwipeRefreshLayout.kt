/*
 * A SwipeRefreshLayout under its own type that adds no behaviour, passing context and attributes
 * straight to the superclass.
 */
package ir.gallalix.meow.widget

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * The screens colour it with setupColors
 */
open class MeowSwipeRefreshLayout : SwipeRefreshLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
}
