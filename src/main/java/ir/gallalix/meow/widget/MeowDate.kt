/*
 * A form field that lets the user pick a date, and optionally a time after it, through Gregorian
 * or Persian picker dialogs, then shows the result as text on bt. MeowControllerHelper.calendar
 * selects both the dialog type and the text format. The constructors first read XML attributes
 * into fields while allowDraw is false. initializeView then inflates he_date, and draw() replays
 * the hint, lastCalendar and shapeDrawable setters so they reach the views. A pick goes through
 * onDateSelected, which validates the date, truncates it to midnight, stores it and may chain to
 * the time dialog. setAppCompatActivity must run before the first click because the dialogs are
 * shown through the fragment managers it stores.
 */
package ir.gallalix.meow.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog

import ir.he.meowdatetimepicker.time.RadialPickerLayout
import ir.he.meowdatetimepicker.utils.PersianCalendar
import ir.gallalix.meow.R
import ir.gallalix.meow.utils.MeowControllerHelper
import ir.gallalix.meow.utils.MeowStringHelper
import ir.gallalix.meow.utils.MyShapeDrawable
import ir.gallalix.meow.utils.canUseApp
import ir.gallalix.meow.utils.convertTwoDigit
import ir.gallalix.meow.utils.getTimeTwelveHour
import ir.gallalix.meow.utils.toastL
import ir.gallalix.meow.widget.impl.FormViewImpl
import ir.gallalix.meow.widget.impl.MyShapeDrawableImpl
import ir.gallalix.meow.widget.impl.TextViewImpl

import java.util.Calendar
import java.util.TimeZone

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.he_date.view.*

class MeowDate : LinearLayout, TextViewImpl, FormViewImpl, MyShapeDrawableImpl, LayoutContainer {

    override var fontFamily: String? = ""
    override var textMode: Int = MeowStringHelper().TEXT_MODE_DEFAULT
    override var isPersian: Boolean = MeowControllerHelper.isPersian()
    override var hasStar: Boolean = false
        set(value) {
            field = value
            // Self-assignment reruns the hint setter, so getTextByAttrs reformats the shown hint
            // with the new star flag.
            hint = hint
        }
    override var hasColon: Boolean = false
    override var hasColonWithSpace: Boolean = false
    override var hasSpan: Boolean = false
    override var forcePaddingFont: Boolean = MeowControllerHelper.isForceFontPadding()
    override var forceGravity: Boolean = false

    // Called from the attribute-taking constructors before inflation, so every value lands in a
    // field only. Each attribute falls back to the field's current value when it is absent.
    override fun setAttributeFromXml(context: Context, attrs: AttributeSet) {
        super.setAttributeFromXml(context, attrs)
        setAttributeFromXmlShapeDrawable(context, attrs)
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.MeowDate, 0, 0)
        try {
            canClear = a.getBoolean(R.styleable.MeowDate_he_date_canClear, canClear)
            checkUsageAge = a.getBoolean(R.styleable.MeowDate_he_date_checkUsageAge, checkUsageAge)
            checkAfterToday = a.getBoolean(R.styleable.MeowDate_he_date_checkAfterToday, checkAfterToday)
            useTime = a.getBoolean(R.styleable.MeowDate_he_date_useTime, useTime)
            hint = a.getString(R.styleable.MeowDate_he_date_hint) ?: hint
            minYear = a.getInt(R.styleable.MeowDate_he_date_minYear, minYear)
            maxYear = a.getInt(R.styleable.MeowDate_he_date_maxYear, maxYear)
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            a.recycle()
        }
    }

    protected var canClear: Boolean = false
    protected var checkUsageAge: Boolean = false
    protected var checkAfterToday: Boolean = false
    protected var useTime: Boolean = false

    // Read only by the Persian date dialog, as offsets back from and forward of the current
    // Persian year. With this year 1402, minYear 80 and maxYear 0, the range is 1322..1402.
    protected var minYear: Int = 0
    protected var maxYear: Int = 0

    var hint: String = ""
        set(value) {
            // The raw value is kept, so formatting it again with other flags adds no second star.
            // Before inflation it is only stored; the later self-assignment in draw() shows it.
            field = value
            if (allowDraw) {
                bt.setHintWithoutAttributes(getTextByAttrs(value))
            }
        }

    override var shapeDrawable: MyShapeDrawable? = null
        set(value) {
            field = value
            // Before inflation ll_container does not exist yet; draw() reassigns the field to
            // apply it later.
            if (allowDraw) {
                ll_container.shapeDrawable = shapeDrawable
            }
        }
    override lateinit var containerView: View

    // Gates every write to the inflated child views (bt, iv_clear, ll_container), because XML
    // parsing runs before those views are inflated.
    private var allowDraw = false

    // The calendar the next dialog opens on. The time listeners mutate it in place. reset() does
    // not clear it, so after a clear the dialog still opens on the previous pick.
    var lastShow: Calendar? = null
    var lastCalendar: Calendar? = null
        set(value) {
            field = value
            // A null value is only stored; reset() writes the placeholder text itself.
            if (value == null) return

            if (allowDraw) {
                val year = value[Calendar.YEAR]
                val month = value[Calendar.MONTH] + 1
                val day = value[Calendar.DAY_OF_MONTH]

                // A value of 1 gives year-MM-dd, such as 2023-03-05. Any other value converts to
                // Persian fields and gives dd/MM/yyyy, adding one to the zero-based persianMonth.
                var dateText = if (MeowControllerHelper.calendar == 1) {
                    "$year-${convertTwoDigit(month)}-${convertTwoDigit(day)}"
                } else {
                    val persianCalendar = PersianCalendar()
                    // The zone is set before the instant, so the Persian fields are computed in
                    // the device's default zone.
                    persianCalendar.timeZone = TimeZone.getDefault()
                    persianCalendar.timeInMillis = value.timeInMillis
                    "${convertTwoDigit(
                        persianCalendar.persianDay
                    )}/${convertTwoDigit((persianCalendar.persianMonth + 1))}/${persianCalendar.persianYear}"
                }
                if (useTime) {
                    dateText += " ${context.getTimeTwelveHour(value)}"
                }
                bt.text = dateText
                bt.hint = getTextByAttrs(hint)
                // The icon only moves from INVISIBLE to VISIBLE. When canClear is false, reset()
                // leaves it GONE, so it stays hidden.
                if (canClear && iv_clear.visibility == View.INVISIBLE) {
                    iv_clear.visibility = View.VISIBLE
                }
            }
        }

    private var supportFragmentManager: FragmentManager? = null
    private var fragmentManager: android.app.FragmentManager? = null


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

    private fun initializeView() {
        orientation = LinearLayout.HORIZONTAL
        allowDraw = true

        // Inflating with this as root attaches the he_date children directly to this layout.
        // containerView is the root the synthetic view lookups use.
        containerView = LayoutInflater.from(context).inflate(R.layout.he_date, this)
        draw()
    }

    private fun draw() {
        if (!allowDraw) return

        // These self-assignments rerun each setter now that the views exist.
        hint = hint
        lastCalendar = lastCalendar
        shapeDrawable = shapeDrawable

        bt.setOnClickListener { showDialog() }
        iv_clear.setOnClickListener { reset() }

        reset()
    }

    private fun showDialog() {
        if (MeowControllerHelper.calendar == 1) {
            showDialogGregorian()
        } else if (MeowControllerHelper.calendar == 2) {
            showDialogJalali()
        }
    }

    private fun showDialogGregorian() {
        val now = lastShow ?: Calendar.getInstance()
        val dpd = DatePickerDialog.newInstance(object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                val date = Calendar.getInstance()
                // Calendar.set with three arguments keeps the current time of day. onDateSelected
                // later zeroes it.
                date.set(year, monthOfYear, dayOfMonth)
                onDateSelected(date)
            }
        }, now[Calendar.YEAR], now[Calendar.MONTH], now[Calendar.DAY_OF_MONTH])
        // The upper bound is the current year, and minYear/maxYear are not used here.
        dpd.setYearRange(1900, Calendar.getInstance()[Calendar.YEAR])
        if (!MeowControllerHelper.isThemeLight) {
            dpd.setThemeDark(true)
        }
        // The !! throws if setAppCompatActivity has not been called.
        dpd.show(supportFragmentManager!!, "DatePickerDialog")
    }

    private fun showDialogJalali() {
        // The dialog opens on the Persian day of the same instant as lastShow, or of now.
        val now = PersianCalendar(lastShow?.timeInMillis ?: Calendar.getInstance().timeInMillis)
        now.timeZone = TimeZone.getDefault()
        val dpd = ir.he.meowdatetimepicker.date.DatePickerDialog.newInstance(
            object : ir.he.meowdatetimepicker.date.DatePickerDialog.OnDateSetListener {
                override fun onDateSet(
                    view: ir.he.meowdatetimepicker.date.DatePickerDialog?,
                    year: Int,
                    monthOfYear: Int,
                    dayOfMonth: Int
                ) {
                    // This PersianCalendar is passed on as a Calendar, so the checks and the
                    // stored timestamp use its instant.
                    val date = PersianCalendar()
                    date.setPersianDate(year, monthOfYear, dayOfMonth)
                    onDateSelected(date)
                }
            }, now.persianYear, now.persianMonth, now.persianDay
        )

        val thisYear = PersianCalendar().persianYear
        // With both offsets at 0, the range runs from 1300 to the current Persian year.
        if (minYear == 0 && maxYear == 0) {
            dpd.setYearRange(1300, thisYear)
        } else {
            dpd.setYearRange(thisYear - minYear, thisYear + maxYear)
        }

        if (!MeowControllerHelper.isThemeLight) {
            dpd.setThemeDark(true)
        }
        // Persian dialogs use the framework fragment manager; Gregorian ones use the support one.
        dpd.show(fragmentManager, "DatePickerDialog")
    }

    private fun showDialogTimeGregorian() {
        val now = lastShow ?: Calendar.getInstance()
        val tpd = TimePickerDialog.newInstance(object : TimePickerDialog.OnTimeSetListener {
            override fun onTimeSet(view: TimePickerDialog?, hourOfDay: Int, minute: Int, second: Int) {
                // lastShow is the same object as lastCalendar here. Reassigning it through
                // onTimeSelected reruns the setter, which redraws with the time appended. The
                // dialog is reached only after onDateSelected has set lastShow.
                lastShow?.set(Calendar.HOUR_OF_DAY, hourOfDay)
                lastShow?.set(Calendar.MINUTE, minute)
                onTimeSelected(lastShow!!)
            }
        }, now[Calendar.HOUR_OF_DAY], now[Calendar.MINUTE], false)

        if (!MeowControllerHelper.isThemeLight) {
            tpd.setThemeDark(true)
        }
        tpd.show(supportFragmentManager!!, "DatePickerDialog")
    }

    private fun showDialogTimeJalali() {
        // The hour and minute are read through Calendar fields of the converted instant.
        val now = PersianCalendar(lastShow?.timeInMillis ?: Calendar.getInstance().timeInMillis)
        now.timeZone = TimeZone.getDefault()
        val tpd = ir.he.meowdatetimepicker.time.TimePickerDialog.newInstance(object : ir.he.meowdatetimepicker.time.TimePickerDialog.OnTimeSetListener {
            override fun onTimeSet(view: RadialPickerLayout?, hourOfDay: Int, minute: Int) {
                lastShow?.set(Calendar.HOUR_OF_DAY, hourOfDay)
                lastShow?.set(Calendar.MINUTE, minute)
                onTimeSelected(lastShow!!)
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false)

        if (!MeowControllerHelper.isThemeLight) {
            tpd.setThemeDark(true)
        }
        tpd.show(fragmentManager, "TimePickerDialog")
    }

    private fun showDialogTime() {
        if (MeowControllerHelper.calendar == 1) {
            showDialogTimeGregorian()
        } else if (MeowControllerHelper.calendar == 2) {
            showDialogTimeJalali()
        }
    }

    internal fun onDateSelected(date: Calendar) {
        // A failing date gives a warning toast and reopens the picker. The method returns without
        // storing, so nothing changes until a valid pick.
        if (checkUsageAge && !date.canUseApp(18)) {
            toastL(context, R.string.warning_signupUnderEighteen)
            showDialog()
            return
        }
        if (checkAfterToday) {
            val today = Calendar.getInstance()
            today[Calendar.HOUR_OF_DAY] = 0
            today[Calendar.MINUTE] = 0
            today[Calendar.SECOND] = 0
            // today is midnight plus 1 ms, and date is truncated to exact midnight. Picking today
            // therefore gives 00:00:00.000 before 00:00:00.001, so today is rejected and only
            // tomorrow onward passes.
            today[Calendar.MILLISECOND] = 1

            date[Calendar.HOUR_OF_DAY] = 0
            date[Calendar.MINUTE] = 0
            date[Calendar.SECOND] = 0
            date[Calendar.MILLISECOND] = 0
            if (date.before(today)) {
                toastL(context, R.string.warning_dateAfterToday)
                showDialog()
                return
            }
        }
        // Zeroing runs again so the stored value is local midnight even when checkAfterToday is
        // off, and dateTimestamp for a date-only pick is that midnight in millis.
        date[Calendar.HOUR_OF_DAY] = 0
        date[Calendar.MINUTE] = 0
        date[Calendar.SECOND] = 0
        date[Calendar.MILLISECOND] = 0

        // Both fields hold one object, which the time listeners later modify.
        lastShow = date
        lastCalendar = date
        if (useTime) {
            showDialogTime()
        }
    }

    internal fun onTimeSelected(date: Calendar) {
        lastCalendar = date
    }

    // Clearing empties the value and shows the placeholder text. INVISIBLE keeps the clear icon's
    // space so it can reappear; GONE removes it when clearing is not allowed.
    private fun reset() {
        lastCalendar = null
        bt.text = "---"
        bt.hint = getTextByAttrs(hint)
        iv_clear.visibility =
            if (canClear) View.INVISIBLE
            else View.GONE
    }

    // Both managers are kept: the support manager serves the Gregorian dialogs and the framework
    // manager serves the Persian ones.
    fun setAppCompatActivity(activity: AppCompatActivity) {
        supportFragmentManager = activity.supportFragmentManager
        fragmentManager = activity.fragmentManager
    }

    // Returns 0 when no date has been picked, or after a clear.
    val dateTimestamp: Long
        get() = lastCalendar?.timeInMillis ?: 0L

    override fun setEnabled(enabled: Boolean) {
        // Plain enabling passes false for changeAlpha to the shared routine.
        setEnabledCustom(enabled, false)
    }

    override fun setEnabledCustom(isEnabled: Boolean, changeAlpha: Boolean) {
        super.setEnabled(isEnabled)
        alpha = calculateDisableAlpha(isEnabled, changeAlpha)
        // The inner button is toggled too, because it carries the click listener that opens the
        // dialog.
        bt.isEnabled = isEnabled
    }

    override fun showError(typeError: Int, message: String?) {
        // Errors are drawn on the inner button rather than on this layout.
        bt.showError(typeError, message)
    }

    override fun hideError() {
        bt.hideError()
    }
}
