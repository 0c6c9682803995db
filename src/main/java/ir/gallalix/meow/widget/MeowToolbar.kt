/*
 * Toolbar that shows its title in a single-line MeowTextView it creates itself, and can paint its
 * background from a MyShapeDrawable. The constructors that take XML attributes read them first.
 * initializeViews then enables drawing, builds the title view and background through draw, and
 * reapplies the text color. Until then allowDraw stays false, so the setters only store values and
 * never touch the lateinit title view. Later shapeDrawable assignments rebuild only the
 * background.
 */
package ir.gallalix.meow.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.TextViewCompat
import ir.gallalix.meow.R
import ir.gallalix.meow.utils.MeowDrawableHelper
import ir.gallalix.meow.utils.MyShapeDrawable
import ir.gallalix.meow.utils.getColorCompat
import ir.gallalix.meow.utils.getFont
import ir.gallalix.meow.widget.impl.MyShapeDrawableImpl

open class MeowToolbar : Toolbar, MyShapeDrawableImpl {
    var text: String = ""
        set(value) {
            field = value
            // Guarded because tv is lateinit and does not exist until initializeViews has run;
            // touching it earlier would throw.
            if (allowDraw) tv.text = text
        }
    var textColor : Int = 0
        set(value) {
            field = value
            if (allowDraw) tv.setTextColor(textColor)
        }
    /**
     * When false, the title view is still created and reachable through textView, but it is never
     * added to the toolbar.
     */
    var addTextDefault : Boolean = true

    override var shapeDrawable : MyShapeDrawable? =null
    set(value) {
        field=value
        draw()
    }


    val textView : MeowTextView
        get() = tv

    private lateinit var tv : MeowTextView

    private var allowDraw : Boolean = false

    constructor(context: Context):super(context){
        initializeViews()
    }

    constructor(context: Context, attrs: AttributeSet):super(context,attrs){
        setAttributeFromXml(context,attrs)
        initializeViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int):super(context,attrs,defStyleAttr){
        setAttributeFromXml(context,attrs)
        initializeViews()
    }

    fun setAttributeFromXml(context: Context, attrs: AttributeSet) {
        super<MyShapeDrawableImpl>.setAttributeFromXmlShapeDrawable(context,attrs)

        val a =context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.MeowToolbar,
            0, 0
        )

        try {
            // Falls back to the library default color when the attribute is absent.
            textColor = a.getColor(R.styleable.MeowToolbar_he_toolbar_textColor,context.getColorCompat(R.color.toolbar_textColor_default))
            addTextDefault = a.getBoolean(R.styleable.MeowToolbar_he_toolbar_addTextDefault,addTextDefault)
        } finally {
            a.recycle()
        }
    }

    private fun initializeViews() {
        allowDraw=true

        draw()

        // Reassigning runs the setter now that tv exists, which pushes the color read from XML
        // onto the title view.
        textColor = textColor
    }
    private fun draw() {
        if (!allowDraw) return
        if (shapeDrawable != null) {
            background = MeowDrawableHelper().createMyShapeDrawable(context, shapeDrawable)
        }
        // A later shapeDrawable only changes the background; the title view is built once.
        if (::tv.isInitialized) return

        tv = MeowTextView(context)
        tv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        tv.isSingleLine=true
        tv.gravity = Gravity.CENTER_VERTICAL
        TextViewCompat.setTextAppearance(tv, R.style.textAppearance_toolbar)
        tv.typeface = tv.context.getFont(tv.context.getString(R.string.font_mainMedium))

        if (addTextDefault) {
            addView(tv)
            tv.gravity = tv.gravity
        }
    }
}
