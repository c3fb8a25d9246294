/*
 * Writes debug and error lines to the Android log, under the fixed tag unless the caller gives
 * one.
 */
package unnamed

import android.util.Log

/**
 * The app's log.
 */
object Logger {
    private const val TAG = "Wallpaper"

    fun log(message: String) {
        Log.d(TAG, message)
    }

    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun e(message: String) {
        Log.e(TAG, message)
    }
}
