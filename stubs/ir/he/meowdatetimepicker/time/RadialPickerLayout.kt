// Stand-in for the Persian time picker's RadialPickerLayout (ir.he.meowdatetimepicker, not served by any registry):
// the picker view that TimePickerDialog shows and hands to its listener, here an hour and a minute picker.
package ir.he.meowdatetimepicker.time

import android.content.Context
import android.widget.LinearLayout
import android.widget.NumberPicker

class RadialPickerLayout(context: Context, hour: Int, minute: Int) : LinearLayout(context) {
    val hourPicker = NumberPicker(context).apply {
        minValue = 0
        maxValue = 23
        value = hour
    }
    val minutePicker = NumberPicker(context).apply {
        minValue = 0
        maxValue = 59
        value = minute
    }

    init {
        addView(hourPicker)
        addView(minutePicker)
    }
}
