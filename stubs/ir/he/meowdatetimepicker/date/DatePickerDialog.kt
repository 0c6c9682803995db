// Stand-in for the Persian date picker's DatePickerDialog (ir.he.meowdatetimepicker, not served by any registry): a
// platform DialogFragment with year, month and day pickers in the Jalali calendar that hands the chosen date to its
// listener. Months are 0-based. Only the members the library calls.
package ir.he.meowdatetimepicker.date

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.NumberPicker
import ir.he.meowdatetimepicker.utils.PersianCalendar

@Suppress("DEPRECATION")
class DatePickerDialog : DialogFragment() {

    interface OnDateSetListener {
        fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int)
    }

    private var listener: OnDateSetListener? = null
    private var year = 0
    private var month = 0
    private var day = 1
    private var minYear = 1300
    private var maxYear = 1500
    private var themeDark = false

    fun setYearRange(startYear: Int, endYear: Int) {
        minYear = startYear
        maxYear = endYear
    }

    fun setThemeDark(themeDark: Boolean) {
        this.themeDark = themeDark
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val yearPicker = NumberPicker(activity).apply {
            minValue = minYear
            maxValue = maxYear
            value = year.coerceIn(minYear, maxYear)
        }
        val monthPicker = NumberPicker(activity).apply {
            minValue = 1
            maxValue = 12
            value = month + 1
        }
        val dayPicker = NumberPicker(activity).apply {
            minValue = 1
            maxValue = daysInMonth(yearPicker.value, monthPicker.value)
            value = day
        }
        val updateDays = NumberPicker.OnValueChangeListener { _, _, _ ->
            dayPicker.maxValue = daysInMonth(yearPicker.value, monthPicker.value)
        }
        yearPicker.setOnValueChangedListener(updateDays)
        monthPicker.setOnValueChangedListener(updateDays)
        val layout = LinearLayout(activity)
        layout.addView(yearPicker)
        layout.addView(monthPicker)
        layout.addView(dayPicker)
        val theme = if (themeDark) AlertDialog.THEME_DEVICE_DEFAULT_DARK else AlertDialog.THEME_DEVICE_DEFAULT_LIGHT
        return AlertDialog.Builder(activity, theme)
            .setView(layout)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                listener?.onDateSet(this, yearPicker.value, monthPicker.value - 1, dayPicker.value)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        fun newInstance(callBack: OnDateSetListener, year: Int, monthOfYear: Int, dayOfMonth: Int): DatePickerDialog {
            return DatePickerDialog().apply {
                listener = callBack
                this.year = year
                month = monthOfYear
                day = dayOfMonth
            }
        }

        // The first six Jalali months have 31 days, the next five 30, and Esfand 29, or 30 in a leap year.
        private fun daysInMonth(year: Int, month: Int): Int = when {
            month <= 6 -> 31
            month <= 11 -> 30
            isLeapYear(year) -> 30
            else -> 29
        }

        // Esfand 30 exists only in a leap year: converting it there and back gives the same date.
        private fun isLeapYear(year: Int): Boolean {
            val g = PersianCalendar.toGregorian(year, 12, 30)
            return PersianCalendar.toJalali(g[0], g[1], g[2]).contentEquals(intArrayOf(year, 12, 30))
        }
    }
}
