/*
 * A search field that inflates the he_search layout into this RelativeLayout and forwards its
 * hint, hint color, text color and font to the edit text (et) and the icon (iv). Each constructor
 * given attributes reads the XML first, while allowDraw is still false, so the setters only store
 * values. initializeView then inflates the layout, sets allowDraw, and draw() pushes every stored
 * value into the children and installs the focus and text listeners. Text changes are cached in
 * nowText and reported through onTextChangedListener, which setText(text, false) can silence for
 * one change.
 */
package ir.gallalix.meow.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import ir.gallalix.meow.R
import ir.gallalix.meow.utils.dip
import ir.gallalix.meow.utils.getFont

import kotlinx.android.extensions.LayoutContainer

open class MeowSearchView : RelativeLayout, LayoutContainer {

    override lateinit var containerView: View

    /**
     * Reads the MeowSearchView and MeowTextView styleables in turn; each TypedArray is recycled in
     * finally so it is released even if a lookup throws. A missing color attribute keeps the
     * field's current value as its default.
     */
    private fun setAttributeFromXml(context: Context, attrs: AttributeSet) {
        context.theme.obtainStyledAttributes(attrs, R.styleable.MeowSearchView, 0, 0).apply {
            try {
                hint = getString(R.styleable.MeowSearchView_he_search_hint)
                hintColor = getColor(R.styleable.MeowSearchView_he_search_hintColor, hintColor)
                color = getColor(R.styleable.MeowSearchView_he_search_color, color)
            } finally {
                recycle()
            }
        }
        context.theme.obtainStyledAttributes(attrs, R.styleable.MeowTextView, 0, 0).apply {
            try {
                fontFamily = getString(R.styleable.MeowTextView_fontFamily)
            } finally {
                recycle()
            }
        }
    }

    /**
     * This setter and the ones below touch child views only once allowDraw is true, because before
     * inflation findViewById finds no et or iv.
     */
    var hint: String? = null
        set(value) {
            field = value
            if (allowDraw)
                findViewById<MeowSimpleEditText>(R.id.et).apply {
                    hint = this@MeowSearchView.hint
                }
        }

    var hintColor: Int = 0
        set(value) {
            field = value
            if (allowDraw) {
                findViewById<MeowSimpleEditText>(R.id.et).apply {
                    setHintTextColor(hintColor)
                }
                // The search icon takes the hint color, so both recolor together.
                findViewById<MeowImageView>(R.id.iv).apply {
                    setColor(hintColor)
                }
            }
        }

    var color: Int = 0
        set(value) {
            field = value
            if (allowDraw) {
                findViewById<MeowSimpleEditText>(R.id.et).apply {
                    setTextColor(color)
                }
            }
        }

    var fontFamily: String? = null
        set(value) {
            field = value
            if (allowDraw)
                findViewById<MeowSimpleEditText>(R.id.et).apply {
                    typeface = getFont(
                        context, this@MeowSearchView.fontFamily
                    )
                }
        }

    /**
     * Last text seen by the watcher; it stays empty until the first change.
     */
    private var nowText = ""
    private var isEditTextFull = false
    /**
     * One-shot switch: setText(text, false) clears it, and the next text change sets it back to
     * true.
     */
    private var allowCallListener = true

    var onTextChangedListener: ((String) -> Unit) = {}
    var onFocusChangedListener: ((Boolean) -> Unit) = {}

    private var allowDraw = false

    private fun initializeView() {
        allowDraw = true
        containerView = LayoutInflater.from(context).inflate(R.layout.he_search, this)

        draw()
    }

    private fun draw() {

        if (!allowDraw) {
            return
        }

        // Each self-assignment runs its custom setter and pushes the stored value into the
        // children; property initializers set the fields directly and never ran the setters.
        hint = hint
        hintColor = hintColor
        color = color
        fontFamily = fontFamily

        findViewById<MeowSimpleEditText>(R.id.et).apply {
            minHeight = dip(36)
            setOnFocusChangeListener { _, hasFocus ->
                onFocusChangedListener(hasFocus)
            }
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                    // The listener fires unless allowCallListener was cleared, and the flag is
                    // then reset so only a single change is suppressed; e.g. setText("a", false)
                    // reports nothing, and the next keystroke is reported again.
                    nowText = findViewById<MeowSimpleEditText>(R.id.et).text.toString()
                    if (allowCallListener)
                        onTextChangedListener(nowText)
                    allowCallListener = true
                    if (nowText.isEmpty())
                        isEditTextFull = false
                    else if (!isEditTextFull)
                        isEditTextFull = true
                }

            })
        }

    }

    fun getText(): String = nowText

    fun setText(text: String) {
        findViewById<MeowSimpleEditText>(R.id.et).setText(text)
    }

    /**
     * Sets whether the change this setText causes is reported; passing true behaves like
     * setText(text).
     */
    fun setText(text: String, allowCallListener: Boolean) {
        this.allowCallListener = allowCallListener
        findViewById<MeowSimpleEditText>(R.id.et).setText(text)
    }

    constructor(context: Context) : super(context) {
        initializeView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setAttributeFromXml(context, attrs)
        initializeView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setAttributeFromXml(context, attrs)
        initializeView()
    }
}
