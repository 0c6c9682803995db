/*
 * Tests the Activity extension functions that launch intents. Robolectric's shadow queues every
 * started intent, and each nextStartedActivity or nextStartedActivityForResult read removes the
 * oldest one, so every call has to be followed by its read in the same order. resolves() registers
 * a handler in the package manager for intents that need one, such as the camera capture and the
 * launcher lookup used by restart. The nested Gallery provider answers a content URI with a single
 * file path.
 */
package ir.gallalix.meow.utils

import android.app.Activity
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import ir.gallalix.meow.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MeowIntentHelperTest {
    /**
     * setup() drives the activity through create, start and resume, so it can start other
     * activities.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val shadow = shadowOf(activity)

    /**
     * Registers a component named "Main" in this package as the handler for the intent, so package
     * manager lookups for it find a match.
     */
    private fun resolves(intent: Intent) = shadowOf(activity.packageManager).addResolveInfoForIntent(intent,
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = activity.packageName; name = "Main" } })

    @Test
    fun shareCopyDialStoreAndRestart() {
        activity.shareText("hello")
        // shareText starts a chooser titled "Share". The real send intent, with the text, sits
        // inside it under EXTRA_INTENT.
        val chooser = shadow.nextStartedActivity
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE))
        assertEquals("hello", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        activity.copyToClipboard("copied")
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("copied", clipboard.primaryClip!!.getItemAt(0).text)

        activity.goDialer("0912")
        assertEquals(Uri.parse("tel:0912"), shadow.nextStartedActivity.data)

        // The started intent carries the market URI, not the web URL given as the second argument.
        activity.goStore("market://details?id=x", "https://store/x")
        assertEquals(Uri.parse("market://details?id=x"), shadow.nextStartedActivity.data)

        // Registered before restart so that the launcher lookup for this package resolves to
        // "Main", which is the component asserted after the restart.
        resolves(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(activity.packageName))
        activity.restart()
        assertEquals("Main", shadow.nextStartedActivity.component!!.className)
    }

    @Test
    fun goActivityWithAnimationAndFinishWithResult() {
        activity.goActivity(Intent(activity, Activity::class.java))
        // goActivity starts the intent for a result with REQUEST_FINISH. Under the default,
        // non-RTL controller it applies the LTR start animation.
        assertEquals(MeowIntentHelper.REQUEST_FINISH, shadow.nextStartedActivityForResult.requestCode)
        assertEquals(R.anim.activity_start_in_ltr, shadow.pendingTransitionEnterAnimationResourceId)

        // finishActivityForResult sets RESULT_OK with the given intent, finishes the activity and
        // applies the LTR finish animation, as the assertions below show.
        activity.finishActivityForResult(Intent().putExtra("id", 7))
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        assertEquals(7, shadow.resultIntent.getIntExtra("id", 0))
        assertEquals(R.anim.activity_finish_out_ltr, shadow.pendingTransitionExitAnimationResourceId)
    }

    @Test
    fun cameraGalleryAndPickedPhotoToFile() {
        // The capture intent gets a handler first. goCameraAndFetchFile returns a nullable File,
        // which is asserted non-null here.
        resolves(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
        val photo = activity.goCameraAndFetchFile()!!
        val camera = shadow.nextStartedActivityForResult
        assertEquals(MeowIntentHelper.REQUEST_CAMERA, camera.requestCode)
        // The camera is given a content URI from the app's file provider authority, not a file
        // path.
        assertEquals("ir.gallalix.meow.provider", camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.authority)
        assertTrue(photo.parentFile!!.isDirectory)

        activity.goGallery()
        assertEquals(MeowIntentHelper.REQUEST_GALLERY, shadow.nextStartedActivityForResult.requestCode)

        // Registers Gallery under the authority "gallery" so the content URI below resolves to it.
        Robolectric.setupContentProvider(Gallery::class.java, "gallery")
        assertEquals(File("/sdcard/DCIM/a.jpg"),
            activity.getFilePhotoFromIntent(Intent().setData(Uri.parse("content://gallery/images/1"))))
    }

    /**
     * Whatever the query, the provider returns one row whose DATA column is /sdcard/DCIM/a.jpg.
     * Every other operation does nothing. getFilePhotoFromIntent turns that column into the File.
     */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf("/sdcard/DCIM/a.jpg")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }
}
