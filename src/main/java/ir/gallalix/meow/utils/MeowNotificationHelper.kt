/*
 * Builds, posts and cancels app notifications through NotificationCompat and NotificationManager.
 * createBuilder fills in a builder with the app's icon, color, lights and an optional big-text
 * style. notify creates the default channel on Android O and later before posting, so a builder
 * made with the default channel id can be posted directly. The cancel extensions for Context and
 * Fragment remove one notification by id or all of them, and report failures to
 * MeowControllerHelper.onException instead of throwing.
 */
package ir.gallalix.meow.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.fragment.app.Fragment
import ir.gallalix.meow.R

open class MeowNotificationHelper {
    /**
     * bigContent defaults to contentText, so unless a blank one is passed the expanded view
     * repeats the short text, under the same title. A builder made with a channelId other than
     * "default" needs createChannel called with that id first.
     */
    fun createBuilder(
        context: Context,
        title: String?,
        contentText: String?,
        bigContent: String? = contentText,
        pendingIntent: PendingIntent? = null,
        smallIcon: Int = R.drawable.img_notification_small,
        autoCancel: Boolean = true,
        channelId: String = CHANNEL_ID_DEFAULT,
        color: Int = getColorCompat(context, R.color.notification),
        number: Int = 0
    ): NotificationCompat.Builder {

        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(smallIcon)
            .setContentTitle(title)
            .setContentText(contentText)
            .setContentIntent(pendingIntent)
            .setAutoCancel(autoCancel)
            .setColor(color)
            .setLights(color, 300, 1000)

        // A count of 0 or less leaves the badge number unset.
        if (number > 0) {
            builder.setNumber(number)
        }

        // A blank or empty bigContent skips the expanded style, so the notification shows only the
        // single-line text.
        if (!bigContent.isEmptyTrim()) {
            val bigTextStyle = NotificationCompat.BigTextStyle()
                .run {
                    setBigContentTitle(title)
                    bigText(bigContent)
                }

            builder.setStyle(bigTextStyle)
        }

        return builder

    }


    /**
     * On Android O and later, registers a high-importance channel with vibration and lights, named
     * and described with the app name; earlier versions have no channels and skip this.
     */
    fun createChannel(
        context: Context,
        channelName: String = CHANNEL_ID_DEFAULT
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(
                channelName, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH
            )
                .apply {
                    description = context.getString(R.string.app_name)
                    enableVibration(true)
                    enableLights(true)
                    lightColor = getColorCompat(context, R.color.notification)
                }
            // Creating a channel whose id already exists does not add a duplicate, so repeated
            // calls from notify are harmless.
            manager.createNotificationChannel(channel)
        }
    }

    /**
     * Each call makes sure the default channel exists before posting; posting again with the same
     * id replaces the earlier notification.
     */
    fun notify(
        context: Context,
        id: Int,
        builder: NotificationCompat.Builder
    ) {
        // Avoid app crashing
        try {
            createChannel(context)
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(id, builder.build())
        } catch (e: Exception) {
            e.printStackTrace()
            MeowControllerHelper.onException(e)
        }
    }

    companion object {
        private const val CHANNEL_ID_DEFAULT = "default"
    }
}

/**
 * Removes the notification posted with this id; an id with no active notification is ignored.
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
        // The safe cast leaves the manager null for a detached fragment, so nothing is cancelled
        // and nothing is thrown.
        val notificationManager = this.context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        notificationManager?.cancel(id)
    } catch (e: Exception) {
        e.printStackTrace()
        MeowControllerHelper.onException(e)
    }
}

fun Context?.cancelAllNotifications() {
    if (this == null) {
        return
    }
    // Avoid app crashing
    try {
        val notificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Removes every notification this app has posted, whatever its channel.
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
        val notificationManager = this.context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        notificationManager?.cancelAll()
    } catch (e: Exception) {
        e.printStackTrace()
        MeowControllerHelper.onException(e)
    }
}
