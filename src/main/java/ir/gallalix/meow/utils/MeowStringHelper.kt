package ir.gallalix.meow.utils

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
