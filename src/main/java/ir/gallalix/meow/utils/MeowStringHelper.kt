package ir.gallalix.meow.utils

import android.util.Patterns
import android.webkit.URLUtil
import java.util.Locale

/**
 * The text rules of the text widgets: text mode, star, colon and Persian digits.
 */
open class MeowStringHelper {
    val TEXT_MODE_DEFAULT = 0
    val TEXT_MODE_UPPER_CASE = 1
    val TEXT_MODE_LOWER_CASE = 2
    val TEXT_MODE_CAPITALIZE = 3

    /**
     * Applies the text mode, then the star, then the colon (": " with space), then Persian
     * digits. E.g. "name" with star and colon gives "name*:". A null text gives "".
     */
    fun getTextByAttrs(
        text: String?,
        textMode: Int,
        isPersian: Boolean,
        hasStar: Boolean,
        hasColon: Boolean,
        hasColonWithSpace: Boolean
    ): String {
        var str = getTextByMode(text ?: "", textMode)
        if (hasStar) str += "*"
        if (hasColonWithSpace) str += ": " else if (hasColon) str += ":"
        if (isPersian) str = str.toPersianNumber()
        return str
    }

    fun getTextByMode(text: String, textMode: Int): String = when (textMode) {
        TEXT_MODE_UPPER_CASE -> text.uppercase(Locale.getDefault())
        TEXT_MODE_LOWER_CASE -> text.lowercase(Locale.getDefault())
        TEXT_MODE_CAPITALIZE -> capitalizeFirstSpace(text)
        else -> text
    }
}

private const val PERSIAN_DIGITS = "۰۱۲۳۴۵۶۷۸۹"
private const val ARABIC_DIGITS = "٠١٢٣٤٥٦٧٨٩"

/**
 * true for null, empty or only spaces.
 */
fun String?.isEmptyTrim(): Boolean = this == null || this.trim().isEmpty()

@JvmName("isEmptyTrimOf")
fun isEmptyTrim(text: String?): Boolean = text.isEmptyTrim()

/**
 * true for null or empty; spaces count as text.
 */
fun isEmptyCheckNull(text: String?): Boolean = text == null || text.isEmpty()

/**
 * Like [isEmptyCheckNull], and the text "null" counts as empty too.
 */
fun isEmptyWithNull(text: String?): Boolean = isEmptyCheckNull(text) || text == "null"

/**
 * The trimmed text, "" for null.
 */
fun trimCheckNull(text: String?): String = text?.trim() ?: ""

fun String.trimAllSpaces(): String = filterNot { it.isWhitespace() }

/**
 * Keeps only the digits.
 */
fun String.fetchAllDigit(): String = filter { it.isDigit() }

/**
 * 0-9 become ۰-۹.
 */
fun String.toPersianNumber(): String = map { if (it in '0'..'9') PERSIAN_DIGITS[it - '0'] else it }.joinToString("")

/**
 * Persian (۰-۹) and Arabic-Indic (٠-٩) digits become 0-9.
 */
fun String.toEnglishNumber(): String = map {
    when (it) {
        in PERSIAN_DIGITS -> '0' + PERSIAN_DIGITS.indexOf(it)
        in ARABIC_DIGITS -> '0' + ARABIC_DIGITS.indexOf(it)
        else -> it
    }
}.joinToString("")

/**
 * The first letter upper-cased, "" for null.
 */
fun capitalizeFirstSpace(text: String?): String = text?.replaceFirstChar { it.uppercaseChar() } ?: ""

/**
 * 5 gives "05"; always English digits.
 */
fun convertTwoDigit(number: Int): String = number.toString().padStart(2, '0')

/**
 * Only http and https addresses count; anything else is read as a local path.
 */
fun String?.isValidUrl(): Boolean = this != null && URLUtil.isNetworkUrl(this) && Patterns.WEB_URL.matcher(this).matches()
