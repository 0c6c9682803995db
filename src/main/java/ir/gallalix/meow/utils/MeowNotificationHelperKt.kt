package ir.gallalix.meow.utils

import android.app.NotificationManager
import android.content.Context
import androidx.fragment.app.Fragment

/**
 * A null context does nothing. Failures are reported, not thrown.
 */
fun Context?.cancelNotification(id: Int) {
    if (this == null) {
        return
    }
    // Avoid app crashing
    try {
        val notificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(id)
    } catch (e: Exception) {
        e.printStackTrace()
        MeowControllerHelper.onException(e)
    }
}

fun Fragment?.cancelNotification(id: Int) {
    if (this == null) {
        return
    }
    // Avoid app crashing
    try {
        // A detached fragment has no context, so the safe cast yields null and nothing is
        // cancelled.
        val notificationManager = this.context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        notificationManager?.cancel(id)
    } catch (e: Exception) {
        e.printStackTrace()
        MeowControllerHelper.onException(e)
    }
}

/**
 * Cancels every notification this app has posted. A null context does nothing.
 */
fun Context?.cancelAllNotifications() {
    if (this == null) {
        return
    }
    // Avoid app crashing
    try {
        val notificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
    } catch (e: Exception) {
        e.printStackTrace()
        MeowControllerHelper.onException(e)
    }
}

fun Fragment?.cancelAllNotifications() {
    if (this == null) {
        return
    }
    // Avoid app crashing
    try {
        // Without an attached context, cancelAll is skipped silently.
        val notificationManager = this.context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        notificationManager?.cancelAll()
    } catch (e: Exception) {
        e.printStackTrace()
        MeowControllerHelper.onException(e)
    }
}
