/*
 * Wraps Android intents in null-tolerant extension functions for sharing, opening apps and pages,
 * moving between activities with animations, picking photos and sending in-app broadcasts. Each
 * Fragment variant forwards to its Context or Activity counterpart, so a detached fragment, whose
 * context and activity are null, becomes a no-op. Most helpers catch exceptions from
 * startActivity, print them and pass them to MeowControllerHelper.onException; some open a web or
 * store fallback in the catch. The gallery and camera helpers start activities for result under
 * the request codes in MeowIntentHelper. The caller then turns the returned Intent or File into a
 * photo file, using getFilePhotoFromIntent for the gallery.
 */
package ir.gallalix.meow.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.View

import androidx.annotation.AnimRes
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.FileProvider
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import ir.gallalix.meow.R

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

open class MeowIntentHelper {
    companion object {
        /**
         * The codes come out as 2660, 2670 and 2680; being distinct, they let onActivityResult
         * tell finish, camera and gallery results apart.
         */
        const val REQUEST_FINISH = 2660
        const val REQUEST_CAMERA = REQUEST_FINISH + 10
        const val REQUEST_GALLERY = REQUEST_CAMERA + 10
    }
}

/**
 * A null text returns silently; any failure to start the chooser, such as no matching app, is
 * reported to onException instead of being thrown.
 */
fun Context?.shareTextViaSms(text: String?, title: String = capitalizeFirstSpace(this?.getString(R.string.share))) {
    if (this == null || text == null) return
    try {
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("smsto:")  // This ensures only SMS apps respond
        intent.putExtra("sms_body", text)
        startActivity(Intent.createChooser(intent, title))
    } catch (e: Exception) {
        e.printStackTrace()
        MeowControllerHelper.onException(e)
    }
}

/**
 * A fragment that is not attached has a null context, and the Context version returns early on
 * that.
 */
fun Fragment?.shareTextViaSms(text: String?, title: String = capitalizeFirstSpace(this?.getString(R.string.share))) {
    if (this == null) return
    context.shareTextViaSms(text, title)
}

fun Context?.shareTextViaEmail(text: String?, title: String = capitalizeFirstSpace(this?.getString(R.string.share))) {
    if (this == null || text == null) return

    try {
        // Create an email intent
        val emailIntent = Intent(Intent.ACTION_SENDTO)

        // Set the data URI to "mailto:" so that only email clients handle this intent
        emailIntent.data = Uri.parse("mailto:")

        // Set a subject for the email
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))

        // Set the email body with the provided text
        emailIntent.putExtra(Intent.EXTRA_TEXT, text)

        // Start the activity to select an email app
        startActivity(Intent.createChooser(emailIntent, title))
    } catch (e: Exception) {
        e.printStackTrace()
        MeowControllerHelper.onException(e)
    }
}

fun Fragment?.shareTextViaEmail(text: String?, title: String = capitalizeFirstSpace(this?.getString(R.string.share))) {
    if (this == null) return
    context.shareTextViaEmail(text, title)
}

/**
 * Unlike the SMS and email variants, a plain ACTION_SEND with type text/plain lets the chooser
 * list any app that accepts plain text.
 */
fun Context?.shareText(text: String?, title: String = capitalizeFirstSpace(this?.getString(R.string.share))) {
    if (this == null || text == null) return
    try {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text)
        sharingIntent.type = "text/plain"
        startActivity(Intent.createChooser(sharingIntent, title))
    } catch (e: Exception) {
        e.printStackTrace()
        MeowControllerHelper.onException(e)
    }
}

fun Fragment?.shareText(text: String?, title: String = capitalizeFirstSpace(this?.getString(R.string.share))) {
    if (this == null) return
    context.shareText(text, title)
}

/**
 * Replaces the current primary clip with the text as a plain-text clip under the fixed label
 * "label".
 */
fun Context?.copyToClipboard(text: String?) {
    if (this == null || text == null) return
    try {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(/*label = */"label", text)
        clipboard.setPrimaryClip(clip)
    } catch (e: Exception) {
        e.printStackTrace()
        MeowControllerHelper.onException(e)
    }
}

fun Fragment?.copyToClipboard(text: String?) {
    if (this == null) return
    context.copyToClipboard(text)
}

/**
 * First targets the Instagram app through its _u profile path. If that app cannot take the intent,
 * startActivity throws and the catch opens the web profile with a package-free VIEW intent.
 */
fun Context?.goInstagramPage(pageName: String?) {
    if (this == null) return
    try {
        val uri = Uri.parse("http://instagram.com/_u/$pageName")
        val instagramIntent = Intent(Intent.ACTION_VIEW, uri)

        instagramIntent.setPackage("com.instagram.android")

        this.startActivity(instagramIntent)
    } catch (e: Exception) {
        e.printStackTrace()
        MeowControllerHelper.onException(e)
        this.startActivity(Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://instagram.com/$pageName")))
    }

}

fun Fragment?.goInstagramPage(pageName: String?) {
    if (this == null) return
    context.goInstagramPage(pageName)
}

fun Context?.goTelegramPage(pageName: String?) {
    if (this == null || pageName == null) return
    try {
        // telegram.me links are plain https URLs, so any browser or the Telegram app can handle
        // them.
        val uri = Uri.parse("https://telegram.me/$pageName")
        val telegram = Intent(Intent.ACTION_VIEW, uri)
        this.startActivity(telegram)
    } catch (e: Exception) {
        e.printStackTrace()
        MeowControllerHelper.onException(e)
    }
}

fun Fragment?.goTelegramPage(pageName: String) {
    if (this == null) return
    context.goTelegramPage(pageName)
}

/**
 * Hands the URL to whichever app handles ACTION_VIEW for it; goChrome uses this as its fallback.
 */
fun Context?.goBrowser(url: String?) {
    if (this == null || url == null) return
    try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        this.startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
        MeowControllerHelper.onException(e)
    }
}

fun Fragment?.goBrowser(url: String) {
    if (this == null) return
    context.goBrowser(url)
}

/**
 * Opens the URL in a Custom Tab with the app's primary and secondary toolbar colors. If that
 * fails, it retries with goBrowser, which catches its own exceptions.
 */
fun Context?.goChrome(url: String?) {
    if (this == null || url == null) return
    try {
        val intentBuilder = CustomTabsIntent.Builder()

        intentBuilder.setToolbarColor(getColorCompat(R.color.chrome_primary))

        // set secondary color
        intentBuilder.setSecondaryToolbarColor(getColorCompat(R.color.chrome_secondary))

        val customTabsIntent = intentBuilder.build()

        customTabsIntent.launchUrl(this, Uri.parse(url))
    } catch (e: Exception) {
        e.printStackTrace()
        MeowControllerHelper.onException(e)
        goBrowser(url)
    }
}

fun Fragment?.goChrome(url: String) {
    if (this == null) return
    context.goChrome(url)
}

/**
 * ACTION_DIAL only fills in the number in the dialer, so no call permission is needed.
 */
fun Context?.goDialer(phone: String?) {
    if (this == null || phone == null) return
    try {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$phone")
        this.startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
        MeowControllerHelper.onException(e)
    }
}

fun Fragment?.goDialer(phone: String?) {
    if (this == null) return
    context.goDialer(phone)
}

fun Context?.sendEmail(email: String?) {
    if (this == null || email == null) return
    // fromParts encodes the address as the scheme-specific part of a mailto URI; the chooser gets
    // an empty title.
    val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts(
            "mailto", email, null))
    try {
        startActivity(Intent.createChooser(emailIntent, ""))
    } catch (e: Exception) {
        e.printStackTrace()
        MeowControllerHelper.onException(e)
    }
}

fun Fragment?.sendEmail(email: String?) {
    if (this == null || email == null) return
    context.sendEmail(email)
}

fun Context?.goFacebookPage(pageName: String?, pageId: String?) {
    if (this == null || pageName == null || pageId == null) return
    try {
        this.packageManager.getPackageInfo("com.facebook.katana", 0)
        this.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/$pageId")))
    } catch (e: Exception) {
        e.printStackTrace()
        MeowControllerHelper.onException(e)
        this.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/$pageName")))
    }
}

fun Fragment?.goFacebookPage(pageName: String?, pageId: String?) {
    if (this == null || pageName == null || pageId == null) return
    context.goFacebookPage(pageName, pageId)
}

/**
 * url is tried first and app only on failure, yet both must be non-null for anything to happen.
 */
fun Context?.goStore(url: String?, app: String?) {
    if (this == null || url == null || app == null) return
    try {
        this.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (e: Exception) {
        e.printStackTrace()
        MeowControllerHelper.onException(e)
        this.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(app)))
    }

}

fun Fragment?.goStore(url: String?, app: String?) {
    if (this == null || url == null || app == null) return
    context.goStore(url, app)
}

fun Activity?.shareFile(filePath: String, title: String = capitalizeFirstSpace(this?.getString(R.string.share))) {
    if (this == null) return
    try {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath))
        sharingIntent.type = "text/plain"
        startActivity(Intent.createChooser(sharingIntent, title))
    } catch (e: Exception) {
        e.printStackTrace()
        MeowControllerHelper.onException(e)
    }
}

fun Fragment?.shareFile(filePath: String, title: String = capitalizeFirstSpace(this?.getString(R.string.share))) {
    if (this == null) return
    activity.shareFile(filePath, title)
}

/**
 * Relaunches the app's own launcher activity with FLAG_ACTIVITY_CLEAR_TOP.
 */
fun Context?.restart() {
    if (this == null) return
    val intent = packageManager.getLaunchIntentForPackage(packageName)
    intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    startActivity(intent)
}

fun Fragment?.restart() {
    if (this == null) return
    context.restart()
}

/**
 * Order matters: MeowControllerHelper.onLogOut runs while the activity is still alive,
 * finishAffinity then finishes this activity and the ones below it in its affinity, and restart
 * starts the launcher activity again.
 */
fun FragmentActivity?.logOutAndRestart() {
    if (this == null) return
    try {
        MeowControllerHelper.onLogOut(this)
        ActivityCompat.finishAffinity(this)
        this.restart()
    } catch (e: Exception) {
        e.printStackTrace()
        MeowControllerHelper.onException(e)
    }
}

fun Fragment?.logOutAndRestart() {
    if (this == null) return
    activity.logOutAndRestart()
}

/**
 * Chosen from MeowControllerHelper.isRtl() alone, so the direction of the given context is not
 * read.
 */
@AnimRes
fun Context?.getDefaultActivityAnimIn(): Int = if (MeowControllerHelper.isRtl()) R.anim.activity_start_in_rtl else R.anim.activity_start_in_ltr

@AnimRes
fun Context?.getDefaultActivityAnimOut(): Int = if (MeowControllerHelper.isRtl()) R.anim.activity_finish_out_rtl else R.anim.activity_finish_out_ltr

/**
 * overridePendingTransition has to come right after the start call to apply to this transition;
 * finishing afterwards leaves the new activity in front. The default animations are worked out
 * even for a null receiver, and the body then returns early.
 */
fun Activity?.goActivityForResult(i: Intent, @AnimRes anim_in: Int = this.getDefaultActivityAnimIn(), @AnimRes anim_out: Int = R.anim.activity_start_out, finish: Boolean = false, requestCode: Int) {
    if (this == null) return
    startActivityForResult(i, requestCode)
    overridePendingTransition(anim_in, anim_out)
    if (finish) this.finish()
}

/**
 * The default enter animation is read through the fragment's possibly null context, which
 * getDefaultActivityAnimIn accepts.
 */
fun Fragment?.goActivityForResult(i: Intent, @AnimRes anim_in: Int = this?.context.getDefaultActivityAnimIn(), @AnimRes anim_out: Int = R.anim.activity_start_out, finish: Boolean = false, requestCode: Int) {
    if (this == null) return
    activity.goActivityForResult(i, anim_in, anim_out, finish, requestCode)
}

fun Activity?.goActivity(intent: Intent, @AnimRes anim_in: Int = this.getDefaultActivityAnimIn(), @AnimRes anim_out: Int = R.anim.activity_start_out, finish: Boolean = false) {
    if (this == null) return
    // REQUEST_FINISH is also the default in goActivityWithShared, so
    // onActivityResult sees results from both under it.
    startActivityForResult(intent, MeowIntentHelper.REQUEST_FINISH)
    // Must follow the start call directly to replace the default window animation.
    overridePendingTransition(anim_in, anim_out)
    if (finish) this.finish()
}

fun Fragment?.goActivity(intent: Intent, @AnimRes anim_in: Int = this?.context.getDefaultActivityAnimIn(), @AnimRes anim_out: Int = R.anim.activity_start_out, finish: Boolean = false) {
    if (this == null) return
    activity.goActivity(intent, anim_in, anim_out, finish)
}

/**
 * On Lollipop and later, each shared view is paired with its transitionName (two views give two
 * pairs) for a scene transition, and anim_in/anim_out are ignored. Before Lollipop, only those
 * animations are used.
 */
fun Activity?.goActivityWithShared(intent: Intent, @AnimRes anim_in: Int = this.getDefaultActivityAnimIn(), @AnimRes anim_out: Int = R.anim.activity_start_out, requestCode: Int = MeowIntentHelper.REQUEST_FINISH, finish: Boolean = false, vararg sharedViews: View) {
    if (this == null) return
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        val pairs = arrayOfNulls<Pair<View, String>>(sharedViews.size)
        for (counter in sharedViews.indices) {
            pairs[counter] = Pair.create(sharedViews[counter], sharedViews[counter].transitionName)
        }
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                this,
                *pairs)
        startActivityForResult(intent, requestCode, options.toBundle())
    } else {
        this.startActivityForResult(intent, requestCode)
        this.overridePendingTransition(anim_in, anim_out)
    }

    if (finish) this.finish()
}

fun Fragment?.goActivityWithShared(intent: Intent, @AnimRes anim_in: Int = this?.context.getDefaultActivityAnimIn(), @AnimRes anim_out: Int = R.anim.activity_start_out, requestCode: Int = MeowIntentHelper.REQUEST_FINISH, finish: Boolean = false, vararg sharedViews: View) {
    if (this == null) return
    // The spread operator passes the fragment's views on as the Activity version's vararg.
    activity.goActivityWithShared(intent, anim_in, anim_out, requestCode, finish, *sharedViews)
}

/**
 * The finish animations are set after finish(), the order Android needs for them to replace the
 * closing transition.
 */
fun Activity?.finishActivityAnim(@AnimRes anim_in: Int = R.anim.activity_finish_in, @AnimRes anim_out: Int = this.getDefaultActivityAnimOut()) {
    if (this == null) return
    this.finish()
    this.overridePendingTransition(anim_in, anim_out)
}

fun Fragment?.finishActivityAnim(@AnimRes anim_in: Int = R.anim.activity_finish_in, @AnimRes anim_out: Int = this?.context.getDefaultActivityAnimOut()) {
    if (this == null) return
    activity.finishActivityAnim(anim_in, anim_out)
}

fun Activity?.finishActivityForResult(i: Intent?, @AnimRes anim_in: Int = R.anim.activity_finish_in, @AnimRes anim_out: Int = this.getDefaultActivityAnimOut(), resultCode: Int = Activity.RESULT_OK) {
    if (this == null) return
    // The result has to be set before finish() to reach the calling activity's onActivityResult.
    setResult(resultCode, i)
    this.finish()
    this.overridePendingTransition(anim_in, anim_out)
}

fun Fragment?.finishActivityForResult(i: Intent?, @AnimRes anim_in: Int = R.anim.activity_finish_in, @AnimRes anim_out: Int = this?.context.getDefaultActivityAnimOut(), resultCode: Int = Activity.RESULT_OK) {
    if (this == null) return
    activity.finishActivityForResult(i, anim_in, anim_out, resultCode)
}

fun Activity?.goGallery() {
    if (this == null) return
    val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
    // Results arrive in onActivityResult under REQUEST_GALLERY.
    startActivityForResult(intent, MeowIntentHelper.REQUEST_GALLERY)
}

/**
 * For a non-null context getCameraIntentAndFile always returns a pair, so the camera intent is
 * started even when the file is null. A null return means no output file was attached.
 */
fun Activity?.goCameraAndFetchFile(): File? {
    if (this == null) return null
    val intentAndFile = this.getCameraIntentAndFile()
    // The photo is written to the returned file, so the caller keeps it and reads it back when
    // REQUEST_CAMERA comes back.
    if (intentAndFile != null) startActivityForResult(intentAndFile.first, MeowIntentHelper.REQUEST_CAMERA)
    return intentAndFile?.second
}

/**
 * Returns the capture intent together with its output file. The file stays null when no camera
 * activity resolves or the cache path cannot be built, and the intent then has no EXTRA_OUTPUT.
 */
fun Context?.getCameraIntentAndFile(): Pair<Intent, File?>? {
    if (this == null) return null
    val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    // Ensure that there's a camera activity to handle the intent
    var photoFile: File? = null
    if (takePictureIntent.resolveActivity(packageManager) != null) {
        // Create the File where the photo should go
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val imageFileName = "JPEG_" + timeStamp + ".jpg"
        try {
            photoFile = File(getFilePathCache(MeowFileHelper().FOLDER_CAMERA, imageFileName))
        } catch (e: Exception) {
            e.printStackTrace()
            MeowControllerHelper.onException(e)
        }

        // Continue only if the File was successfully created
        if (photoFile != null) {
            // The authority must match a FileProvider declared as the package name plus
            // ".provider"; the camera app receives a content URI rather than a raw path.
            val photoURI = FileProvider.getUriForFile(this, applicationContext.packageName + ".provider", photoFile)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)

            val resInfoList = packageManager
                    .queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY)

            // Each activity that can take the capture intent gets read and write access to the
            // URI, so whichever camera app the user picks can write the photo.
            for (resolveInfo in resInfoList) {
                val packageName = resolveInfo.activityInfo.packageName
                grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        }
    }
    return Pair(takePictureIntent, photoFile)
}

/**
 * Stores the bitmap in MediaStore under the title "upload_image" and parses the content URI string
 * that insertImage returns.
 */
private fun Context.writeToTempImageAndGetPathUri(inImage: Bitmap): Uri {
    val bytes = ByteArrayOutputStream()
    inImage.compress(Bitmap.CompressFormat.JPEG, 80, bytes)
    val path = MediaStore.Images.Media.insertImage(contentResolver, inImage, "upload_image", null)
    return Uri.parse(path)
}

/**
 * Reads the DATA column of the first row for the given content URI; exceptions are not caught here
 * and reach the outer catch in getFilePhotoFromIntent, while finally still closes the cursor.
 */
private fun Context.getRealPathFromURI(contentUri: Uri): String? {
    var res: String? = ""
    var cursor: Cursor? = null
    try {
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        cursor = contentResolver.query(contentUri, proj, null, null, null)
                ?: throw NullPointerException()
        val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        cursor.moveToFirst()
        res = cursor.getString(columnIndex)
    } finally {
        cursor?.close()
    }
    return res
}

@SuppressLint("Recycle")
fun Activity.getFilePhotoFromIntent(data: Intent): File? {
    try {
        val selectedImage = data.data
        val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
        // assert runs only when JVM assertions are enabled; on a null URI it is the !! below that
        // throws, and the outer catch turns that into null.
        assert(selectedImage != null)
        val cursor: Cursor? = contentResolver.query(selectedImage!!,
                filePathColumn, /*selection = */null, /*selectionArgs = */null, /*sortOrder = */null)
        if (cursor == null) {
            throw NullPointerException()
        }
        cursor.moveToFirst()
        // A missing column gives index -1, and the getString that follows then throws into the
        // outer catch.
        val columnIndex = cursor.getColumnIndex(filePathColumn[0])
        val picturePath = cursor.getString(columnIndex)
        if (!isEmptyWithNull(picturePath)) {
            val file = File(picturePath)
            try {
                cursor.close()
            } catch (e: Exception) {
                e.printStackTrace()
                MeowControllerHelper.onException(e)
            }
            return file
        }

        try {
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
            MeowControllerHelper.onException(e)
        }

        // Content with no usable file path, such as an item from another app's provider, is copied
        // into MediaStore so that it gets a readable path.
        if (selectedImage.authority != null) {
            var inputStream: InputStream? = null
            try {
                inputStream = contentResolver.openInputStream(selectedImage)
                val bmp = BitmapFactory.decodeStream(inputStream)
                val finalUri = writeToTempImageAndGetPathUri(bmp)
                val finalPath = getRealPathFromURI(finalUri)
                return File(finalPath)
            } finally {
                try {
                    inputStream?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                    MeowControllerHelper.onException(e)
                }
            }
        }

    } catch (e: Exception) {
        e.printStackTrace()
        MeowControllerHelper.onException(e)
    }
    return null
}

fun Context?.broadcast(intent: Intent) {
    if (this == null) return
    // LocalBroadcastManager delivers only inside this process, to receivers registered through
    // registerRC.
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
}

fun Fragment?.broadcast(intent: Intent) {
    if (this == null) return
    context.broadcast(intent)
}

/**
 * Takes the same receiver instance that registerRC took, since receivers are matched by instance.
 */
fun Context?.unregisterRC(receiver: BroadcastReceiver) {
    if (this == null) return
    LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
}

fun Fragment?.unregisterRC(receiver: BroadcastReceiver) {
    if (this == null) return
    context.unregisterRC(receiver)
}

fun Context?.registerRC(receiver: BroadcastReceiver, intentFilter: IntentFilter) {
    if (this == null) return
    // A receiver registered here gets only broadcasts sent through broadcast, not system-wide
    // ones.
    LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter)
}

fun Fragment?.registerRC(receiver: BroadcastReceiver, intentFilter: IntentFilter) {
    if (this == null) return
    context.registerRC(receiver, intentFilter)
}
