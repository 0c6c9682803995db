/*
 * Tests the form widgets: MeowErrorView, MeowTitleButton, MeowSpinner, MeowPhone, MeowDate and
 * MeowCodeView. Each is built on a new activity with a default controller, often from attributes.
 * Typical checks are the hint with a star, the value, the error text with an icon tint, and the
 * enabled state. Date tests open the picker with a click, idle so the dialog fragment is added,
 * then answer it through its listener or its OK button, and read the widget back. Code view tests
 * use a Persian controller, so the boxes show Persian digits while the code reads back in ASCII.
 */
package ir.gallalix.meow.widget

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import ir.gallalix.meow.R
import ir.gallalix.meow.model.MeowErrorModel
import ir.gallalix.meow.utils.MeowController
import ir.gallalix.meow.utils.MeowControllerHelper
import ir.gallalix.meow.utils.getColorCompat
import ir.gallalix.meow.utils.phone.CountryModel
import ir.he.meowdatetimepicker.utils.PersianCalendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class FormWidgetsTest {
    private lateinit var activity: AppCompatActivity
    /**
     * The validation error type passed to every showError call below.
     */
    private val validation = MeowErrorModel.UI().TYPE_VALIDATION

    @Before
    fun setUp() {
        MeowControllerHelper.controller = MeowController()
        activity = materialActivity()
    }

    /**
     * Reads the text of the TextView with the given id inside this view.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /**
     * PorterDuffColorFilter compares by colour and mode, so a newly built filter can be checked
     * against the icon's filter.
     */
    private fun tint(color: Int) = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)

    @Test
    fun errorViewShowsTypesRetriesAndHides() {
        val error = MeowErrorView(activity)
        val bt = error.findViewById<MeowButton>(R.id.bt)!!
        val clicked = ArrayList<MeowErrorView.Type?>()
        error.onClickedButtonListener = { clicked.add(it) }
        // The error view starts fully transparent.
        assertEquals(0f, error.alpha)

        error.show(MeowErrorView.TYPE_NETWORK)
        // 200 ms of looper time lets the fade-in finish, bringing alpha to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(1f, error.alpha)
        assertEquals(activity.getString(R.string.error_network), error.text(R.id.tv))
        // The retry button reports the type currently shown.
        bt.performClick()
        assertEquals(listOf(MeowErrorView.TYPE_NETWORK), clicked)

        // An API error shows the given message in place of the default text.
        error.show(MeowErrorView.TYPE_API, "Bad input")
        assertEquals("Bad input", error.text(R.id.tv))
        // With a null API response, the view falls back to the server error type.
        error.showApi(null)
        assertSame(MeowErrorView.TYPE_SERVER, error.nowType)
        error.show(MeowErrorView.TYPE_EMPTY_DEFAULT)
        // The default empty type has no retry button, so the button is GONE.
        assertEquals(View.GONE, bt.visibility)

        // hide(false) takes effect at once, with no looper time: alpha returns to 0 and the button
        // stops being clickable.
        error.hide(false)
        assertFalse(error.isShowing)
        assertEquals(0f, error.alpha)
        assertFalse(bt.isClickable)
    }

    @Test
    fun titleButtonHintValueIconErrorAndEnabledState() {
        val button = MeowTitleButton(
            activity, attrs(
                R.attr.he_title_button_hint to "Name", R.attr.hasStar to "true",
                R.attr.he_title_button_icon to "@drawable/ic_user_circle",
                R.attr.he_title_button_hintColor to "#ff888888"
            )
        )
        button.text = "Ali"
        val iv = button.findViewById<MeowImageView>(R.id.iv)!!
        // hasStar adds "*" to the hint.
        assertEquals("Name*", button.text(R.id.tv_hint))
        assertEquals("Ali", button.text(R.id.tv_value))
        assertEquals(View.VISIBLE, iv.visibility)

        button.showError(validation, "Required")
        assertEquals("Required", button.text(R.id.tv_error))
        // Showing an error tints the icon with errorColor. Hiding the error restores the tint from
        // he_title_button_hintColor, 0xff888888.
        assertEquals(tint(activity.getColorCompat(R.color.errorColor)), iv.colorFilter)
        button.hideError()
        assertEquals(View.GONE, button.findViewById<View>(R.id.tv_error)!!.visibility)
        assertEquals(tint(0xff888888.toInt()), iv.colorFilter)

        // Disabling this way drops the alpha to 0.5 and disables the value text. Setting isEnabled
        // back to true restores alpha 1.
        button.setEnabledCustom(false, true)
        assertEquals(0.5f, button.alpha)
        assertFalse(button.findViewById<View>(R.id.tv_value)!!.isEnabled)
        button.isEnabled = true
        assertEquals(1f, button.alpha)
    }

    @Test
    fun spinnerHintAdapterIconAndError() {
        val spinner = MeowSpinner(
            activity,
            attrs(R.attr.he_spinner_hint to "City", R.attr.he_spinner_icon to "@drawable/ic_user_circle")
        )
        spinner.setAdapter(ArrayAdapter(activity, android.R.layout.simple_spinner_item, listOf("Tabriz", "Rasht")))
        assertEquals("City", spinner.text(R.id.tv_hint))
        spinner.hasStar = true
        // Setting hasStar twice still adds only one "*", and clearing it removes the star again.
        spinner.hasStar = true
        assertEquals("City*", spinner.text(R.id.tv_hint))
        spinner.hasStar = false
        assertEquals("City", spinner.text(R.id.tv_hint))
        // The adapter is passed through to the inner spinner.
        assertEquals(2, spinner.getSpinner().adapter.count)
        assertEquals(View.VISIBLE, spinner.findViewById<View>(R.id.iv)!!.visibility)

        spinner.showError(validation, "Choose one")
        assertEquals("Choose one", spinner.text(R.id.tv_error))
        assertEquals(tint(activity.getColorCompat(R.color.errorColor)), spinner.findViewById<MeowImageView>(R.id.iv)!!.colorFilter)

        // Disabling the widget also disables its inner spinner.
        spinner.isEnabled = false
        assertFalse(spinner.getSpinner().isEnabled)
    }

    @Test
    fun phoneFillsCountriesAndReturnsDigits() {
        val phone = MeowPhone(activity)
        // Each country becomes an item in the inner spinner, so two countries give a count of 2.
        phone.setCountries(arrayListOf(CountryModel("Iran", "+98"), CountryModel("Germany", "+49")))
        assertEquals(2, phone.getSpinner().adapter.count)

        phone.hint = "Mobile"
        phone.hasStar = true
        // Set twice here as well, the hint ends in a single "*".
        phone.hasStar = true
        assertEquals("Mobile*", phone.getEditText().hint)
        phone.setText(" 0912 345-6789 ")
        // getText(true) keeps only the digits. Without the argument, the typed text comes back
        // untrimmed while the spinner is shown.
        assertEquals("09123456789", phone.getText(true))
        assertEquals(" 0912 345-6789 ", phone.getText())

        phone.showSpinner = false
        assertEquals(View.GONE, phone.getSpinner().visibility)
        // Once the spinner is hidden, getText() returns "+98", the code of the first country, not
        // the typed text.
        assertEquals("+98", phone.getText())

        phone.showError(validation, "Wrong number")
        // The error text is shown inside the edit-text part of the phone view.
        assertEquals("Wrong number", phone.getEditText().text(R.id.tv_error))
    }

    /**
     * Every flag becomes a "true" attribute. The date view becomes the content view and gets the
     * activity before any click, so the picker dialog can be shown through it. The inner title
     * button is returned with the view.
     */
    private fun date(vararg flags: Int): Pair<MeowDate, MeowTitleButton> {
        val date = MeowDate(activity, attrs(*flags.map { it to "true" }.toTypedArray()))
        activity.setContentView(date)
        date.setAppCompatActivity(activity)
        return date to date.findViewById(R.id.bt)!!
    }

    /**
     * Opens the picker, waits until the fragment tagged "DatePickerDialog" is added, then calls
     * its date listener directly with the 0-based Calendar month. A second idle lets the widget
     * update.
     */
    private fun pick(bt: View, day: Calendar) {
        bt.performClick()
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("DatePickerDialog") as DatePickerDialog
        dialog.onDateSetListener.onDateSet(dialog, day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
        idle()
    }

    /**
     * A Calendar the given number of days from now. A negative number lands in the past.
     */
    private fun daysFromToday(days: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }

    @Test
    fun datePickedInGregorianPickerIsShownAndCleared() {
        val (date, bt) = date(R.attr.he_date_canClear)
        val clearIcon = date.findViewById<View>(R.id.iv_clear)!!
        // "---" stands for no date, and the clear icon stays INVISIBLE until a date is set.
        assertEquals("---", bt.text)
        assertEquals(View.INVISIBLE, clearIcon.visibility)

        pick(bt, Calendar.getInstance().apply { set(2020, Calendar.MARCH, 5) })
        assertEquals("2020-03-05", bt.text)
        // Once a date is set, both the hint and the value text are fully opaque.
        assertEquals(listOf(0xFF, 0xFF), listOf(R.id.tv_hint, R.id.tv_value).map { Color.alpha(bt.findViewById<TextView>(it)!!.currentTextColor) })
        assertEquals(View.VISIBLE, clearIcon.visibility)
        // clear() zeroes the time fields, so the stored timestamp is 5 March 2020 at local
        // midnight.
        val expected = Calendar.getInstance().apply { clear(); set(2020, Calendar.MARCH, 5) }
        assertEquals(expected.timeInMillis, date.dateTimestamp)

        // Clearing brings back the "---" placeholder, hides the icon again and resets the
        // timestamp to 0.
        clearIcon.performClick()
        assertEquals("---", bt.text)
        assertEquals(View.INVISIBLE, clearIcon.visibility)
        assertEquals(0L, date.dateTimestamp)

        date.hint = "Birthday"
        date.hasStar = true
        // Set twice, the hint still ends in a single "*".
        date.hasStar = true
        assertEquals("Birthday*", bt.text(R.id.tv_hint))
        // Opened again after a date in 2020, the picker still reaches this year.
        bt.performClick()
        idle()
        // The reopened dialog is the most recently added fragment.
        assertEquals(Calendar.getInstance()[Calendar.YEAR], (activity.supportFragmentManager.fragments.last() as DatePickerDialog).maxYear)
    }

    /**
     * The Persian pickers are platform DialogFragments. This finds one by tag, presses its
     * positive button and idles, so the next dialog or the widget update can happen.
     */
    @Suppress("DEPRECATION")
    private fun pressOk(tag: String) {
        idle()
        val dialog = activity.fragmentManager.findFragmentByTag(tag) as android.app.DialogFragment
        (dialog.dialog as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun jalaliDateWithTimeUsesThePersianPickers() {
        MeowControllerHelper.controller = object : MeowController() {
            // With the controller's calendar set to 2, the date and time are picked through
            // platform dialog fragments instead of the support DatePickerDialog.
            override val calendar = 2
        }
        val (date, bt) = date(R.attr.he_date_useTime)
        bt.performClick()
        // The OK presses must happen in this order: the time dialog only appears after the date is
        // confirmed.
        pressOk("DatePickerDialog")
        pressOk("TimePickerDialog")

        // Accepting the defaults gives two-digit day and month fields, a four-digit year starting
        // with 13 or 14, the time, and a trailing part.
        assertTrue(bt.text, Regex("\\d\\d/\\d\\d/1[34]\\d\\d \\d\\d:\\d\\d .+").matches(bt.text))
        val picked = Calendar.getInstance().apply { timeInMillis = date.dateTimestamp }
        // Pressing OK without changing anything keeps today's date.
        assertEquals(Calendar.getInstance()[Calendar.DAY_OF_YEAR], picked[Calendar.DAY_OF_YEAR])

        // Opened again after a date in a past year, the year picker still reaches this year.
        date.lastShow = Calendar.getInstance().apply { add(Calendar.YEAR, -30) }
        bt.performClick()
        idle()
        val dialog = (activity.fragmentManager.findFragmentByTag("DatePickerDialog") as android.app.DialogFragment).dialog!!
        // The year NumberPicker is the first child of the first child in the dialog's custom
        // frame.
        val years = (dialog.findViewById<ViewGroup>(android.R.id.custom).getChildAt(0) as ViewGroup).getChildAt(0) as NumberPicker
        // The upper limit of the year picker is the current Persian year.
        assertEquals(PersianCalendar().persianYear, years.maxValue)
    }

    @Test
    fun dateUnderEighteenIsRefused() {
        val (_, bt) = date(R.attr.he_date_checkUsageAge)
        // 365 × 10 days puts the birth date about 10 years back. It is refused with the
        // under-eighteen toast, and the placeholder stays.
        pick(bt, daysFromToday(-365 * 10))
        assertEquals("---", bt.text)
        assertEquals(activity.getString(R.string.warning_signupUnderEighteen), ShadowToast.getTextOfLatestToast())

        // About 20 years back passes the check, so a date is shown.
        pick(bt, daysFromToday(-365 * 20))
        assertFalse(bt.text == "---")
    }

    @Test
    fun dateAfterTodayCheckRefusesToday() {
        val (_, bt) = date(R.attr.he_date_checkAfterToday)
        // Today itself is refused with the after-today toast, so the check wants a date strictly
        // after today. Tomorrow is accepted.
        pick(bt, daysFromToday(0))
        assertEquals("---", bt.text)
        assertEquals(activity.getString(R.string.warning_dateAfterToday), ShadowToast.getTextOfLatestToast())

        pick(bt, daysFromToday(1))
        assertFalse(bt.text == "---")
    }

    private fun codeView(): Pair<MeowCodeView, List<EditText>> {
        // Installed before the code view is created, so the boxes show Persian digits.
        MeowControllerHelper.controller = object : MeowController() {
            override val isPersian = true
        }
        val code = MeowCodeView(activity)
        activity.setContentView(code)
        // Idling lets the view build its boxes before they are looked up.
        idle()
        val ll = code.findViewById<LinearLayout>(R.id.ll)!!
        // The first four children of the box row are the code boxes.
        return code to (0 until 4).map { ll.getChildAt(it) as EditText }
    }

    @Test
    fun codeViewShowsPersianReturnsEnglishAndClears() {
        val (code, boxes) = codeView()
        var completed = 0
        code.onCompletedListener = { completed++ }

        // The code goes in as ASCII, shows as Persian digits in the boxes and reads back as ASCII.
        // Filling all four boxes fires the completion listener once.
        code.code = "1234"
        assertEquals(listOf("۱", "۲", "۳", "۴"), boxes.map { it.text.toString() })
        assertEquals(activity.getColorCompat(R.color.form_mainColor_default), boxes[0].currentTextColor)
        assertEquals(activity.getColorCompat(R.color.form_hintColor_default), code.findViewById<TextView>(R.id.tv_hint)!!.currentTextColor)
        assertEquals("1234", code.code)
        assertEquals(1, completed)

        val backspace = code.findViewById<ImageView>(R.id.iv_backspace)!!
        // The backspace icon is tinted with the form's main colour.
        assertEquals(activity.getColorCompat(R.color.form_mainColor_default), backspace.imageTintList?.defaultColor)
        // One backspace click empties the whole code, and the icon is disabled while there is
        // nothing to delete.
        backspace.performClick()
        assertEquals("", code.code)
        assertFalse(backspace.isEnabled)
    }

    @Test
    fun codeBoxesMoveFocusWhileTypingAndOnBackspace() {
        val (code, boxes) = codeView()
        var completed = 0
        code.onCompletedListener = { completed++ }

        boxes[0].requestFocus()
        // Typing an ASCII digit shows it as a Persian digit and moves focus to the next box.
        boxes[0].setText("5")
        assertEquals("۵", boxes[0].text.toString())
        assertTrue(boxes[1].isFocused)
        boxes[1].setText("6")
        boxes[2].setText("7")
        // Completion fires only when the fourth box is filled.
        assertEquals(0, completed)
        boxes[3].setText("8")
        assertEquals(1, completed)
        assertEquals("5678", code.code)

        // With box 3 empty and focused, a delete key press moves focus back to box 2.
        boxes[3].setText("")
        boxes[3].requestFocus()
        boxes[3].dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        assertTrue(boxes[2].isFocused)
    }
}
