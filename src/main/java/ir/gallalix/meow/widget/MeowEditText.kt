/*
 * Builds a horizontal form field from an inflated layout that holds an EditText, an icon image and
 * an error text under it. The hint and icon setters only store values until initializeView
 * inflates the layout and turns on drawing. After that, draw pushes the stored values through the
 * setters and hides the error. Every constructor ends in initializeView, so the child views exist
 * once construction finishes.
 */
package ir.gallalix.meow.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import ir.gallalix.meow.R
import ir.gallalix.meow.model.MeowErrorModel
import ir.gallalix.meow.utils.MeowControllerHelper
import ir.gallalix.meow.utils.trimCheckNull
import ir.gallalix.meow.widget.impl.FormViewImpl
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.he_edit_text.view.*

/**
 * An edit text with an icon beside it and an error text under it
 */
open class MeowEditText : LinearLayout, FormViewImpl, LayoutContainer {

    var hint: String = ""
        set(value) {
            field = value
            if (allowDraw) et_text.hint = field
        }

    // 0 hides the icon.
    var icon: Int = 0
        set(value) {
            field = value
            if (allowDraw) {
                if (icon != 0) {
                    iv.visibility = View.VISIBLE
                    iv.setResource(icon)
                } else
                    iv.visibility = View.GONE
            }
        }

    val editText: EditText
        get() = et_text

    override lateinit var containerView: View
    // Stays false until the layout is inflated, so the setters only store values before that.
    private var allowDraw = false

    private fun initializeView() {
        orientation = HORIZONTAL
        allowDraw = true
        containerView = LayoutInflater.from(context).inflate(R.layout.he_edit_text, this)
        // This runs after inflation because the setters it calls touch et_text and iv.
        draw()
    }

    private fun draw() {
        if (!allowDraw) return
        // Assigning each property to itself runs its setter. With the defaults this clears the
        // hint and hides iv, since icon is 0.
        hint = hint
        icon = icon
        hideError()
    }

    /**
     * With trim, leading and trailing spaces are removed.
     */
    fun getText(trim: Boolean = false): String =
            if (trim) trimCheckNull(et_text.text.toString()) else et_text.text.toString()

    fun setText(text: String?) {
        et_text.setText(text)
    }

    /**
     * Runs action when the keyboard's editorInfo action is pressed, or when keyEvent is pressed on
     * a hardware keyboard.
     */
    fun setImeOptions(editorInfo: Int = EditorInfo.IME_ACTION_GO, keyEvent: Int = KeyEvent.KEYCODE_ENTER, action: () -> Unit) {
        et_text.imeOptions = editorInfo
        // Returning true consumes the event. The key check accepts only ACTION_DOWN, so one
        // hardware Enter press runs action once; the key-up event returns false.
        et_text.setOnEditorActionListener { _, actionId, event ->
            if (actionId == editorInfo || (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == keyEvent)) {
                action()
                true
            } else
                false
        }
    }

    override fun setEnabled(enabled: Boolean) {
        // Plain setEnabled never changes the alpha.
        setEnabledCustom(enabled, false)
    }

    override fun setEnabledCustom(isEnabled: Boolean, changeAlpha: Boolean) {
        super.setEnabled(isEnabled)
        // setEnabled(false) keeps alpha at 1, while setEnabledCustom(false, true) fades the view
        // to 0.5.
        alpha = calculateDisableAlpha(isEnabled, changeAlpha)
        // Disabling this layout does not disable its children, so the inner EditText is switched
        // on its own.
        et_text.isEnabled = isEnabled
    }

    override fun showError(typeError: Int, message: String?) {
        tv_error.text = MeowErrorModel.UI().createByType(context, typeError, message).message
        tv_error.visibility = View.VISIBLE
        try {
            // The parent is asked to bring this field into view. If there is no parent, the
            // exception is logged and passed to onException and never reaches the caller.
            parent.requestChildFocus(this, this)
        } catch (e: Exception) {
            e.printStackTrace()
            MeowControllerHelper.onException(e)
        }
    }

    override fun hideError() {
        tv_error.text = ""
        tv_error.visibility = View.GONE
    }

    constructor(context: Context) : super(context) {
        initializeView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initializeView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initializeView()
    }
}
