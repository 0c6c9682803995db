/*
 * Drives the MeowActivity base screen through Robolectric. It covers how the screen frames its
 * content, the toolbar title and the drawer fragment, and how back closes an open drawer before
 * finishing. It follows how a drawer choice made several screens deep travels back as results,
 * with each screen finishing, until the main activity receives it. It also checks that results
 * reach a fragment that asked for them, and that the unauthorized broadcast logs out and restarts
 * the app. MeowControllerHelper.controller is shared global state, so it is reset after every
 * test.
 */
package ir.gallalix.meow.mvp

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import ir.gallalix.meow.R
import ir.gallalix.meow.mvp.base.MeowActivity
import ir.gallalix.meow.utils.MeowController
import ir.gallalix.meow.utils.MeowControllerHelper
import ir.gallalix.meow.utils.broadcast
import ir.gallalix.meow.utils.goActivity
import ir.gallalix.meow.widget.MeowToolbar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** A fragment of the screen that asks another activity for a result. */
class ResultFragment : Fragment() {
    /**
     * Holds the last result code delivered to this fragment, so the test can confirm the activity
     * passed the result on.
     */
    var resultCode = 0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        this.resultCode = resultCode
    }
}

@RunWith(RobolectricTestRunner::class)
class MeowActivityTest {

    @After
    fun tearDown() {
        // The unauthorized test installs its own controller here; putting a fresh MeowController
        // back keeps that override out of later tests.
        MeowControllerHelper.controller = MeowController()
    }

    @Test
    fun baseScreenFramesContentAndBackClosesDrawerFirst() {
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        activity.title = "hello world"

        // The title "hello world" appears in the toolbar with its first letter in capitals.
        assertEquals("Hello world", activity.findViewById<MeowToolbar>(R.id.toolbar)!!.text)
        val content = activity.findViewById<View>(R.id.fl_example_content)!!.parent as View
        // The status-bar view is drawn over the content, in the same frame.
        assertEquals(2, (content.parent as android.view.ViewGroup).childCount)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(MeowActivity.DRAWER_TAG))

        // With the drawer open, back only closes it and the activity keeps running; with the
        // drawer closed, the same call finishes the activity.
        activity.drawer!!.openDrawer(GravityCompat.START, false)
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.drawer!!.closeDrawer(GravityCompat.START, false)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun drawerNavigationReturnsThroughTheChainToTheMainActivity() {
        val main = Robolectric.buildActivity(MainTestActivity::class.java).setup().get()
        // The start happens only after the main looper has been advanced by 300 ms, and the
        // started activity uses request code 2660.
        main.goActivityFromDrawer(Intent(main, TestActivity::class.java), 5)
        shadowOf(main.mainLooper).idleFor(Duration.ofMillis(300))
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(2660, started.requestCode)

        // The screen opened from the drawer picks item 7, and the one between forwards it.
        val middle = Robolectric.buildActivity(TestActivity::class.java, started.intent).setup().get()
        // The middle screen starts the next one for a result, so it is on the path the result
        // comes back through.
        middle.goActivity(Intent(middle, TestActivity::class.java))
        val toLast = shadowOf(middle).nextStartedActivityForResult
        val last = Robolectric.buildActivity(TestActivity::class.java, toLast.intent).setup().get()
        // Choosing item 7 with a Bundle from the deepest screen finishes it, leaving its result
        // intent to be passed back.
        last.goActivityFromDrawer(Intent(), 7, Bundle())
        shadowOf(last.mainLooper).idleFor(Duration.ofMillis(300))
        assertTrue(last.isFinishing)
        // Once it gets the result from the last screen, the middle screen finishes too and carries
        // the result one step further.
        shadowOf(middle).receiveResult(toLast.intent, Activity.RESULT_OK, shadowOf(last).resultIntent)
        assertTrue(middle.isFinishing)

        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(middle).resultIntent)
        // The main activity records the chosen item number and its Bundle in decided.
        assertEquals(7, main.decided!!.first)
        assertNotNull(main.decided!!.second)

        val fragment = ResultFragment()
        main.supportFragmentManager.beginTransaction().add(fragment, "result").commitNow()
        // Started through the fragment, so the activity has to deliver the result back to the
        // fragment rather than keep it.
        fragment.startActivityForResult(Intent(main, TestActivity::class.java), 3)
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        assertEquals(Activity.RESULT_OK, fragment.resultCode)
    }

    @Test
    fun unauthorizedBroadcastLogsOutAndRestarts() {
        var loggedOut = false
        // Records the logout instead of running the default controller's behavior.
        MeowControllerHelper.controller = object : MeowController() {
            override fun onLogOut(activity: Activity) {
                loggedOut = true
            }
        }
        val context = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()

        context.broadcast(Intent(MeowActivity.BROADCAST_UNAUTHORIZED))
        idleMain()

        // The unauthorized broadcast shows the error_unauthorized toast, calls onLogOut, finishes
        // the screen and starts the package's launcher activity.
        assertEquals(context.getString(R.string.error_unauthorized), ShadowToast.getTextOfLatestToast())
        assertTrue(loggedOut)
        assertTrue(activity.isFinishing)
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(launcher.component, shadowOf(activity).nextStartedActivity.component)
    }
}
