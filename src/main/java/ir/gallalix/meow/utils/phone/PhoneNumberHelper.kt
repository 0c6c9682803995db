package ir.gallalix.meow.utils.phone

import android.content.Context
import android.widget.ArrayAdapter
import ir.gallalix.meow.widget.MeowEditText
import ir.gallalix.meow.widget.MeowSimpleSpinner
import java.util.ArrayList

/**
 * Joins the country spinner and the number field of MeowPhone
 */
class PhoneNumberHelper(val context: Context, val spinner: MeowSimpleSpinner, val editText: MeowEditText) {

    private var countries = ArrayList<CountryModel>()

    /**
     * Shows each country as "name code", e.g. "Iran +98".
     */
    fun fillData(countries: ArrayList<CountryModel>) {
        this.countries = countries
        val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, countries.map { "${it.name} ${it.code}" })
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
    }

    /**
     * Puts the dialling code of the chosen country into the number field. Without countries
     * nothing changes.
     */
    fun fillEditText() {
        val country = countries.getOrNull(spinner.selectedItemPosition) ?: return
        editText.setText(country.code)
    }
}
