package ir.gallalix.meow.utils

import android.os.Environment

open class MeowFileHelper {
    /**
     * The cache folder the camera writes its photos to.
     */
    val FOLDER_CAMERA = "camera"

    fun isExternalStorageAvailable(): Boolean = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
}
