/*
 * Shows toasts and answers small questions about a context: whether it is online, a twelve-hour
 * time and an age check. The toast helpers do nothing for a null context.
 */
package ir.gallalix.meow.utils

import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.os.ConfigurationCompat
import ir.gallalix.meow.R
import ir.gallalix.meow.model.MeowErrorModel
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Calendar

fun toastS(context: Context?, text: String?) {
    if (context == null) return
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}

/**
 * A null context gives a null text here, but the call below then returns before any toast is made.
 */
fun toastS(context: Context?, @StringRes res: Int) = toastS(context, context?.getString(res))

fun toastL(context: Context?, text: String?) {
    if (context == null) return
    Toast.makeText(context, text, Toast.LENGTH_LONG).show()
}

fun toastL(context: Context?, @StringRes res: Int) = toastL(context, context?.getString(res))

/**
 * The API's error message, or the server error when there is no response.
 */
fun toastAPI(context: Context?, rs: Response<*>?) {
    if (context == null) return
    // A null response means the request never reached the server, as callApi reports it to
    // onErrorApi; building the message consumes the response's error body.
    if (rs == null) toastL(context, R.string.error_server)
    else toastL(context, MeowErrorModel.Api().createMessage(context, rs))
}

@Suppress("DEPRECATION")
fun Context?.isOnline(): Boolean {
    if (this == null) return false
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // Only a connected active network counts, and no active network gives false.
    return manager.activeNetworkInfo?.isConnected == true
}

/**
 * E.g. "05:30 PM", in the context's language.
 */
fun Context.getTimeTwelveHour(calendar: Calendar): String =
    SimpleDateFormat("hh:mm a", ConfigurationCompat.getLocales(resources.configuration)[0]).format(calendar.time)

/**
 * true when this date is at least age years before today.
 */
fun Calendar.canUseApp(age: Int): Boolean {
    val limit = Calendar.getInstance()
    limit.add(Calendar.YEAR, -age)
    // A date that is not after the limit passes, so a date that falls exactly on the limit counts.
    return !after(limit)
}
