// Stand-in for the Persian time picker's TimePickerDialog (ir.he.meowdatetimepicker, not served by any registry): a
// platform DialogFragment with hour and minute pickers that hands the chosen time to its listener. Only the members
// the library calls.
package ir.he.meowdatetimepicker.time

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle

@Suppress("DEPRECATION")
class TimePickerDialog : DialogFragment() {

    interface OnTimeSetListener {
        fun onTimeSet(view: RadialPickerLayout?, hourOfDay: Int, minute: Int)
    }

    private var listener: OnTimeSetListener? = null
    private var hour = 0
    private var minute = 0
    private var themeDark = false

    fun setThemeDark(themeDark: Boolean) {
        this.themeDark = themeDark
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val picker = RadialPickerLayout(activity, hour, minute)
        val theme = if (themeDark) AlertDialog.THEME_DEVICE_DEFAULT_DARK else AlertDialog.THEME_DEVICE_DEFAULT_LIGHT
        return AlertDialog.Builder(activity, theme)
            .setView(picker)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                listener?.onTimeSet(picker, picker.hourPicker.value, picker.minutePicker.value)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        // The pickers always count hours 0 to 23, so is24HourMode changes nothing here.
        fun newInstance(callback: OnTimeSetListener, hourOfDay: Int, minute: Int, is24HourMode: Boolean): TimePickerDialog {
            return TimePickerDialog().apply {
                listener = callback
                hour = hourOfDay
                this.minute = minute
            }
        }
    }
}
