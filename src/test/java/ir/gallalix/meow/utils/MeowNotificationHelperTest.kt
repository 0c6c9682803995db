/*
 * Posts two notifications through MeowNotificationHelper on its default channel, then checks the
 * title, the text (stored as big text), the badge number and the channel. It then cancels the
 * notifications with the Context extensions, one first and then all.
 */
package ir.gallalix.meow.utils

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MeowNotificationHelperTest {
    @Test
    fun notifyOnDefaultChannelThenCancelOneAndAll() {
        val context = RuntimeEnvironment.getApplication()
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val manager = shadowOf(notificationManager)
        val helper = MeowNotificationHelper()
        // number = 3 ends up as Notification.number. The second builder leaves it at its default.
        helper.notify(context, 1, helper.createBuilder(context, "title", "text", number = 3))
        helper.notify(context, 2, helper.createBuilder(context, "second", "text"))

        val notification = manager.getNotification(1)
        assertEquals("title", notification.extras.getString(Notification.EXTRA_TITLE))
        // The text comes back under EXTRA_BIG_TEXT, so the builder uses a big-text style.
        assertEquals("text", notification.extras.getString(Notification.EXTRA_BIG_TEXT))
        assertEquals(3, notification.number)
        // After notify, the channel the notification names exists, so no channel has to be created
        // before calling the helper.
        assertNotNull(notificationManager.getNotificationChannel(notification.channelId))

        context.cancelNotification(1)
        // Cancelling id 1 leaves only notification 2.
        assertEquals(1, manager.size())
        context.cancelAllNotifications()
        assertEquals(0, manager.size())
    }
}
