package ir.gallalix.meow.utils

import android.util.Log

object LogHelper {
    /**
     * false silences [d] and the API client's HTTP logging.
     */
    var allowLog = true

    fun d(tag: String = "Meow", msg: String?) {
        if (allowLog) Log.d(tag, msg ?: "null")
    }
}
