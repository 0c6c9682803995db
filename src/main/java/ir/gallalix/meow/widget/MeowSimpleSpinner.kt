/*
 * An AppCompatSpinner under its own type, whose constructors hand every argument to the superclass
 * unchanged, for use from code or XML layouts.
 */
package ir.gallalix.meow.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

open class MeowSimpleSpinner : AppCompatSpinner {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
