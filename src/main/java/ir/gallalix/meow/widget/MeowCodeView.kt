/*
 * A compound view that collects a numeric code through a row of single-character boxes, with a
 * hint, an optional icon, a clear button and an error line. Each constructor reads XML attributes
 * before initializeView inflates the layout and draw builds the boxes, so count, the colors and
 * the icon are known when the boxes are created. Key listeners and text watchers on the boxes move
 * focus between them, and the watchers fire onCompletedListener once every box holds a character.
 * Writes made by the view itself go through setTextNoWatcher, whose per-box flag makes the watcher
 * skip them.
 */
package ir.gallalix.meow.widget

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.LinearLayoutCompat

import ir.gallalix.meow.R
import ir.gallalix.meow.model.MeowErrorModel
import ir.gallalix.meow.utils.MeowControllerHelper
import ir.gallalix.meow.utils.MeowStringHelper
import ir.gallalix.meow.utils.dip
import ir.gallalix.meow.utils.dipf
import ir.gallalix.meow.utils.getColorCompat
import ir.gallalix.meow.utils.getDimension
import ir.gallalix.meow.utils.getFont
import ir.gallalix.meow.utils.isEmptyTrim
import ir.gallalix.meow.utils.toEnglishNumber
import ir.gallalix.meow.utils.toPersianNumber
import ir.gallalix.meow.widget.impl.FormViewImpl
import ir.gallalix.meow.widget.impl.TextViewImpl

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.he_code.view.*

open class MeowCodeView : LinearLayoutCompat,
    TextViewImpl, FormViewImpl, LayoutContainer {

    constructor(context: Context) : super(context) {
        initializeView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Attributes come first so that count, colors, icon and showTop are already set when
        // initializeView calls draw.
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

    override var fontFamily: String? = ""

    override var textMode = MeowStringHelper().TEXT_MODE_DEFAULT

    override var isPersian = MeowControllerHelper.isPersian()

    override var hasStar = false
    override var hasColon = false
    override var hasColonWithSpace = false

    override var hasSpan = false

    override var forcePaddingFont = MeowControllerHelper.isForceFontPadding()

    override var forceGravity = false

    // Number of boxes. draw sizes ets and allowCallWatcher from it, and the completion checks
    // compare the code length against it.
    protected var count = 4

    protected var icon = 0

    protected var iconColor = 0

    protected var etColor = context.getColorCompat(R.color.form_mainColor_default)

    protected var hintColor = context.getColorCompat(R.color.form_hintColor_default)

    protected var showTop = true

    // Before inflation (allowDraw false) only the raw value is stored, because tv_hint does not
    // exist yet. draw later reassigns hint = hint to format and show it.
    var hint: String = ""
        set(value) {
            if (allowDraw) {
                field = getTextByAttrs(value)
                tv_hint.text = field
            } else {
                field = value
            }
        }

    // Runs when the code reaches count characters, either from typing or from assigning code.
    var onCompletedListener: () -> Unit = {}

    // Joins the boxes in order and runs the result through toEnglishNumber. For example, boxes
    // "1", "2", "", "" give "12".
    var code: String
        get() {
            var str = ""
            ets.forEach {
                str += it?.text.toString()
            }
            return str.toEnglishNumber()
        }
        set(value) {
            // A blank value returns early, so assigning "" does not clear the boxes. Clearing is
            // done by the backspace button.
            if (value.isEmptyTrim()) {
                return
            }
            val chars = value.toCharArray()
            // Characters beyond count are ignored, and a shorter value leaves the remaining boxes
            // unchanged.
            for (pos in ets.indices) {
                if (pos <= chars.size - 1) {
                    var digit = chars[pos].toString()
                    if (MeowControllerHelper.isPersian()) {
                        digit = digit.toPersianNumber()
                    }
                    // Uses setTextNoWatcher so the watcher does not move focus or fire completion
                    // once per box. With count 4, "1234" fills every box and fires the callback
                    // once below. "12345" fills four boxes but its length is 5, so no callback
                    // fires.
                    setTextNoWatcher(digit, pos)
                }
            }
            if (value.length == count) {
                onCompletedListener()
            }
        }

    override fun setAttributeFromXml(context: Context, attrs: AttributeSet) {
        // TextViewImpl's version is named explicitly, then this view's own styleable attributes
        // are read, each falling back to its current value.
        super<TextViewImpl>.setAttributeFromXml(context, attrs)

        context.theme
            .obtainStyledAttributes(attrs, R.styleable.MeowCodeView, 0, 0).apply {
                try {
                    count = getInt(R.styleable.MeowCodeView_he_code_count, count)

                    hint = getString(R.styleable.MeowCodeView_he_code_hint) ?: hint

                    icon = getResourceId(R.styleable.MeowCodeView_he_code_icon, icon)

                    iconColor = getColor(R.styleable.MeowCodeView_he_code_iconColor, iconColor)

                    etColor = getColor(R.styleable.MeowCodeView_he_code_etColor, etColor)

                    hintColor = getColor(R.styleable.MeowCodeView_he_code_hintColor, hintColor)

                    showTop = getBoolean(R.styleable.MeowCodeView_he_code_showTop, showTop)
                } finally {
                    // Recycling in finally releases the TypedArray even if a read throws.
                    recycle()
                }
            }
    }

    // The inflated layout. The synthetic references (tv_hint, ll, iv_backspace, tv_error, …) are
    // looked up through it.
    override lateinit var containerView: View

    // var are initialize by time to load VIEWS
    private var allowDraw = false
    // One flag per box. While a flag is false, that box's onTextChanged returns without acting.
    private lateinit var allowCallWatcher: BooleanArray
    // Boxes indexed by their position in the code, from left to right.
    private lateinit var ets: Array<AppCompatEditText?>

    private fun initializeView() {
        orientation = VERTICAL

        // Set before inflating so that draw and the hint setter do their work instead of returning
        // early.
        allowDraw = true
        containerView =
            LayoutInflater.from(context).inflate(R.layout.he_code, this)

        draw()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val totalWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        val margin = dip(8)
        // At density 1 with a width of 400 and count 4: 400 − 72 − 3·8 = 304, and 304 / 4 = 76,
        // which is clamped to 48. A width of 150 gives 54 / 4 = 13.5, which is raised to 24.
        val boxesWidth = totalWidth - dipf(72) - ((count - 1) * margin)
        var etSizeWidth = boxesWidth / count
        if (etSizeWidth > dipf(48)) {
            etSizeWidth = dipf(48)
        }
        if (etSizeWidth < dipf(24)) {
            etSizeWidth = dipf(24)
        }

        ets.forEachIndexed { i, et ->
            val layoutParams = et?.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = etSizeWidth.toInt()
            // The last box gets no right margin, so count − 1 gaps are subtracted above.
            if (i != count - 1) {
                layoutParams.rightMargin = margin
            }
            et?.layoutParams = layoutParams
        }
        // Measured after the widths are set, so the first layout already uses them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private fun draw() {
        if (!allowDraw) {
            return
        }

        ets = arrayOfNulls(count)
        allowCallWatcher = BooleanArray(count).apply {
            fill(true)
        }
        // Boxes are built from last to first and each is inserted at index 0 of ll, so ll ends up
        // ordered 0 … count − 1.
        for (i in (count - 1) downTo 0) {
            val et = AppCompatEditText(context)

            val layoutParams = LinearLayout.LayoutParams(dip(48), dip(48))

            et.layoutParams = layoutParams
            et.background = GradientDrawable().apply {
                setColor(et.context.getColorCompat(R.color.formHECode_default))

                shape = GradientDrawable.RECTANGLE

                cornerRadius =
                    et.context.getDimension(R.dimen.form_radiusTopStart)
            }
            val padding = dip(8)

            et.setPadding(padding, padding, padding, padding)

            et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)

            et.setTextColor(etColor)

            et.gravity = Gravity.CENTER

            et.typeface = et.context.getFont(fontFamily)

            et.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED

            // One character per box. A second keystroke in a full box is handled by the key
            // listener below.
            et.filters = arrayOf(InputFilter.LengthFilter(1))

            // Returning true consumes the key. Returning false lets the box handle it as usual.
            et.setOnKeyListener { _, keyCode, event ->
                return@setOnKeyListener when {
                    // not observe start event
                    event.action != KeyEvent.ACTION_DOWN -> {
                        // Every non-DOWN event is consumed, so the branches below see each key
                        // press only once.
                        true
                    }
                    // The back key is consumed here, so it is passed to the host activity by hand.
                    // Nothing happens if the context is not an Activity.
                    keyCode == KeyEvent.KEYCODE_BACK -> {
                        try {
                            val activity = et.context as? Activity
                            activity?.onBackPressed()
                        } catch (e: Exception) {
                            e.printStackTrace()

                            MeowControllerHelper.onException(e)
                        }
                        true
                    }
                    // backspace
                    keyCode == KeyEvent.KEYCODE_DEL -> {
                        // Backspace in an empty box moves focus to the previous box and puts the
                        // cursor after its character, so the next backspace deletes it.
                        if (et.text.toString().isEmptyTrim() && i != 0) {
                            ets[i - 1]?.requestFocus()

                            val lastPrevText = ets[i - 1]?.text.toString()
                            if (lastPrevText.length == 1) {
                                ets[i - 1]?.setSelection(1)
                            }
                        }
                        false
                    }
                    // The box already holds a digit, so the typed character goes into the next box
                    // instead of being dropped by the length filter. Keys that type nothing, such
                    // as arrows or enter, are left alone.
                    i != count - 1 && !et.text.toString().isEmptyTrim() && !Character.isISOControl(event.unicodeChar) -> {
                        val chars = Character.toChars(event.unicodeChar)
                        // This setText is not flagged, so the next box's watcher converts the
                        // text, moves focus on and checks for completion. Returning false still
                        // passes the key to this box, where the length filter drops it.
                        ets[i + 1]?.setText(String(chars))
                        false
                    }
                    // not backspace
                    else -> {
                        false
                    }
                }
            }

            et.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // if user is not typed
                    if (!allowCallWatcher[i]) {
                        return
                    }

                    var str = s?.toString() ?: ""
                    if (MeowControllerHelper.isPersian()) {
                        str = str.toPersianNumber()
                    }
                    // The flag is cleared around rewriting the converted text, so the rewrite does
                    // not re-enter this watcher.
                    allowCallWatcher[i] = false
                    et.setText(str)
                    et.setSelection(et.text?.length ?: 0)
                    allowCallWatcher[i] = true

                    val currentCode = code
                    val isCompleted =
                        !(currentCode.isEmptyTrim() || currentCode.length != this@MeowCodeView.count)
                    if (et.text?.length == 1 && isCompleted) {
                        onCompletedListener()
                    } else if (i != this@MeowCodeView.count - 1 && !et.text.toString().isEmptyTrim()) {
                        // If not complete and this box now holds a character, focus moves on to
                        // the next box, unless this is the last one.
                        ets[i + 1]?.requestFocus()
                    }

                    updateBackspaceImage()
                }
            })

            ets[i] = et

            ll.addView(et, 0)
        }

        // Clears every box without triggering the watchers, so no focus jumps or callbacks occur,
        // then returns focus to the first box.
        iv_backspace.setOnClickListener {
            for (i in ets.indices) {
                setTextNoWatcher("", i)
            }
            updateBackspaceImage()
            ets[0]?.requestFocus()
        }

        // Reapplies the stored hint now that allowDraw is true and tv_hint exists.
        hint = hint

        tv_hint.setTextColor(hintColor)
        tv_hint.typeface = context.getFont(fontFamily)

        hideError()

        updateBackspaceImage()

        // An icon of 0 means none. INVISIBLE keeps the icon's space, so the rest of the layout
        // does not shift.
        if (icon != 0) {
            iv.visibility = View.VISIBLE
            iv.setColor(iconColor)
            iv.setResource(icon)
        } else {
            iv.visibility = View.INVISIBLE
        }

        // GONE removes the top row and its space entirely.
        ll_top.visibility = if (showTop) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    // Writes a box's text with its watcher flag off, so only the text changes.
    private fun setTextNoWatcher(str: String, pos: Int) {
        allowCallWatcher[pos] = false
        ets[pos]?.setText(str)
        allowCallWatcher[pos] = true
    }

    // The clear button is disabled and faded whenever every box is blank.
    internal fun updateBackspaceImage() {
        if (code.isEmptyTrim()) {
            iv_backspace.isEnabled = false
            iv_backspace.alpha = 0.1f
        } else {
            iv_backspace.isEnabled = true
            iv_backspace.alpha = 1f
        }
    }

    override fun setEnabled(enabled: Boolean) {
        // A plain setEnabled call goes through setEnabledCustom with changeAlpha false.
        setEnabledCustom(enabled, false)
    }

    override fun setEnabledCustom(isEnabled: Boolean, changeAlpha: Boolean) {
        super.setEnabled(isEnabled)

        alpha = calculateDisableAlpha(isEnabled, changeAlpha)
    }

    // The message comes from MeowErrorModel.UI for the given type. Asking the parent to focus this
    // child brings the field into view, and any exception there, such as a missing parent, is
    // reported to onException.
    override fun showError(typeError: Int, message: String?) {
        tv_error.text =
            MeowErrorModel.UI()
                .createByType(context, typeError, message).message
        tv_error.visibility = View.VISIBLE
        try {
            parent.requestChildFocus(this, this)
        } catch (e: Exception) {
            e.printStackTrace()

            MeowControllerHelper.onException(e)
        }
    }

    // GONE, so the hidden error line takes no space.
    override fun hideError() {
        tv_error.text = ""
        tv_error.visibility = View.GONE
    }
}
