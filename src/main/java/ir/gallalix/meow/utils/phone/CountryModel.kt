package ir.gallalix.meow.utils.phone

/**
 * A country of the phone field
 *
 * @param name the name shown in the spinner
 * @param code the dialling code, e.g. "+98"
 */
class CountryModel(var name: String?, var code: String?)
