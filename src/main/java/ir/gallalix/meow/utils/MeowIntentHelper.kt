package ir.gallalix.meow.utils

open class MeowIntentHelper {
    companion object {
        /**
         * Codes are spaced 10 apart: 2660, 2670, 2680.
         */
        const val REQUEST_FINISH = 2660
        const val REQUEST_CAMERA = REQUEST_FINISH + 10
        const val REQUEST_GALLERY = REQUEST_CAMERA + 10
    }
}
