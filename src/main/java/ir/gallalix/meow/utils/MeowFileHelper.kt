/*
 * Builds file paths for the app. Context.getFilePathRoot works under
 * MeowControllerHelper.folderRootName, on external storage or the internal files folder, and
 * Context.getFilePathCache works in a cache folder. Both create the folder they name before
 * returning the path. On any exception they report it to MeowControllerHelper.onException and
 * return "sdcard/".
 */
package ir.gallalix.meow.utils

import android.content.Context
import android.os.Environment
import java.io.File

open class MeowFileHelper {
    /**
     * The cache folder the camera writes its photos to.
     */
    val FOLDER_CAMERA = "camera"

    fun isExternalStorageAvailable(): Boolean = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
}

fun Context.getFilePathRoot(
    folderName: String,
    fileName: String = "",
    forceInternal: Boolean = false
): String {
    // Avoid app crashing
    try {
        // External storage is used only when it is mounted and forceInternal is false; otherwise
        // the app's internal files folder is used.
        val path = if (MeowFileHelper().isExternalStorageAvailable() && !forceInternal) {
            Environment.getExternalStorageDirectory().toString()
        } else {
            this.filesDir.path
        }
        val rootFolder = File(path, MeowControllerHelper.folderRootName)
        val folder = File(path, "${MeowControllerHelper.folderRootName}/$folderName")
        if (!rootFolder.exists()) {
            rootFolder.mkdirs()
        }
        if (!folder.exists()) {
            folder.mkdirs()
        }
        // An empty folderName puts the file straight in the root folder, e.g. fileName "a.jpg"
        // gives "<path>/Meow/a.jpg" rather than a doubled slash.
        return if (folderName == "") {
            "$path/${MeowControllerHelper.folderRootName}/$fileName"
        } else {
            "$path/${MeowControllerHelper.folderRootName}/$folderName/$fileName"
        }
    } catch (e: Exception) {
        e.printStackTrace()
        MeowControllerHelper.onException(e)
    }
    return "sdcard/"
}

fun Context.getFilePathCache(
    folderName: String,
    fileName: String = ""
): String {
    // Avoid app crashing
    try {
        // The external cache is tried when storage is mounted or is not removable; a null
        // externalCacheDir falls back to the internal cache.
        val cachePath =
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
                || !Environment.isExternalStorageRemovable()
            ) {
                this.externalCacheDir?.path ?: this.cacheDir.path
            } else {
                this.cacheDir.path
            }
        val folder = File(cachePath, folderName)
        if (!folder.exists()) {
            folder.mkdirs()
        }
        // With the default empty fileName the result is the folder's path ending in "/".
        return "$cachePath/$folderName/$fileName"
    } catch (e: Exception) {
        e.printStackTrace()
        MeowControllerHelper.onException(e)
    }
    return "sdcard/"
}
