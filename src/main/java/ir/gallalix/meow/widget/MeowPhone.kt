/*
 * Combines a country spinner and a phone-number edit text into one horizontal form field. The
 * constructors first read XML attributes into properties, then inflate the layout, set allowDraw
 * and call draw. draw reassigns each property to itself so its setter can reach the inflated
 * children. Country data goes through setCountries, which builds a PhoneNumberHelper around the
 * same spinner and edit text. Text, IME, listener, error and enabled calls are forwarded to those
 * two children.
 */
package ir.gallalix.meow.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import ir.gallalix.meow.R
import ir.gallalix.meow.utils.MeowControllerHelper
import ir.gallalix.meow.utils.MeowStringHelper
import ir.gallalix.meow.utils.fetchAllDigit
import ir.gallalix.meow.utils.trimAllSpaces
import ir.gallalix.meow.utils.phone.CountryModel
import ir.gallalix.meow.utils.phone.PhoneNumberHelper
import ir.gallalix.meow.widget.impl.FormViewImpl
import ir.gallalix.meow.widget.impl.TextViewImpl
import java.util.ArrayList
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.he_phone.view.*

open class MeowPhone : LinearLayout, TextViewImpl, FormViewImpl, LayoutContainer {

    override var fontFamily: String? = ""

    override var textMode = MeowStringHelper().TEXT_MODE_DEFAULT

    override var isPersian = MeowControllerHelper.isPersian()

    override var hasStar = false
        set(value) {
            field = value
            // Reassigning hint re-runs its setter, so the edit text's hint is formatted again with
            // the new star flag; before inflation this only stores the value, because allowDraw is
            // still false.
            hint = hint
        }

    override var hasColon = false

    override var hasColonWithSpace = false

    override var hasSpan = false

    override var forcePaddingFont = MeowControllerHelper.isForceFontPadding()

    override var forceGravity = false

    var hint = ""
        set(value) {
            // The raw value is kept, so formatting it again with other flags adds no second star.
            field = value
            if (allowDraw)
                et.hint = getTextByAttrs(value)
        }

    var showSpinner: Boolean = true
        set(value) {
            field = value
            if (allowDraw) {
                sp.visibility = if (showSpinner) View.VISIBLE else View.GONE
                // Hiding the spinner also calls fillEditText on the helper, but the helper exists
                // only after setCountries, so before that only the visibility changes.
                if (!showSpinner)
                    phoneNumberHelper?.fillEditText()
            }
        }

    var icon: Int = 0
        set(value) {
            field = value
            if (allowDraw)
                et.icon = icon
        }

    private var phoneNumberHelper: PhoneNumberHelper? = null

    // Stays false while the constructors read XML attributes, because et, sp and the other
    // synthetic views exist only after the layout is inflated; until then the setters just store
    // their values and draw applies them later.
    private var allowDraw = false

    override lateinit var containerView: View

    constructor(context: Context) : super(context) {
        initializeView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setAttributeFromXml(context, attrs)
        initializeView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setAttributeFromXml(context, attrs)
        initializeView()
    }

    override fun setAttributeFromXml(context: Context, attrs: AttributeSet) {
        super.setAttributeFromXml(context, attrs)
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.MeowPhone, 0, 0)
        try {
            hint = typedArray.getString(R.styleable.MeowPhone_he_phone_hint) ?: hint
            showSpinner = typedArray.getBoolean(R.styleable.MeowPhone_he_phone_showSpinner, showSpinner)
            icon = typedArray.getResourceId(R.styleable.MeowPhone_he_phone_icon, icon)
        } finally {
            typedArray.recycle()
        }
    }

    private fun initializeView() {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // Must be true before draw runs, or draw returns at once and none of the values read from
        // XML reach the children.
        allowDraw = true
        containerView = LayoutInflater.from(context).inflate(R.layout.he_phone, this)
        draw()
    }

    @SuppressLint("RtlHardcoded")
    private fun draw() {
        if (!allowDraw) return
        // Each self-assignment runs that property's setter, pushing the value stored earlier into
        // the inflated views.
        hint = hint
        showSpinner = showSpinner
        icon = icon
        // The number field gets left gravity and left-to-right direction whatever isPersian or the
        // layout direction is.
        et.editText.gravity = Gravity.LEFT
        et.editText.textDirection = View.TEXT_DIRECTION_LTR
    }

    fun getEditText(): MeowEditText = et

    fun getSpinner(): MeowSimpleSpinner = sp

    fun getSelectedItemPosition(): Int = getSpinner().selectedItemPosition

    // With trim true the edit text's trimmed text is passed through trimAllSpaces and then
    // fetchAllDigit; with false the raw getText(false) result is returned.
    fun getText(trim: Boolean = false): String =
            if (trim) et.getText(trim).trimAllSpaces().fetchAllDigit() else et.getText(false)

    fun setText(text: String?) {
        et.setText(text)
    }

    fun setImeOptions(editorInfo: Int = EditorInfo.IME_ACTION_GO, keyEvent: Int = KeyEvent.KEYCODE_ENTER, action: () -> Unit) {
        et.setImeOptions(editorInfo, keyEvent, action)
    }

    fun addTextChangedListener(textWatcher: TextWatcher) {
        et.editText.addTextChangedListener(textWatcher)
    }

    // Each call builds a fresh helper over the same spinner and edit text, replacing any earlier
    // one; reassigning showSpinner afterwards lets a hidden spinner call fillEditText now that the
    // helper exists.
    fun setCountries(list: ArrayList<CountryModel>) {
        phoneNumberHelper = PhoneNumberHelper(context, getSpinner(), getEditText())
        phoneNumberHelper?.fillData(list)
        showSpinner = showSpinner
    }

    override fun setEnabled(enabled: Boolean) {
        setEnabledCustom(enabled, false)
    }

    // setEnabled always passes changeAlpha false; the same enabled state is copied to the spinner
    // and the edit text, so the whole field turns on or off together.
    override fun setEnabledCustom(isEnabled: Boolean, changeAlpha: Boolean) {
        super.setEnabled(isEnabled)
        alpha = calculateDisableAlpha(isEnabled, changeAlpha)
        getSpinner().isEnabled = isEnabled
        getEditText().isEnabled = isEnabled
    }

    override fun showError(typeError: Int, message: String?) {
        et.showError(typeError, message)
    }

    override fun hideError() {
        et.hideError()
    }
}
