package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.os.Environment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import java.io.File

/**
 * Files of the album: the screen size for loads, the album folder and its file names, the gallery
 * scan, and downloads through Glide.
 */
object bE {
    /**
     * The screen size.
     */
    object a {
        /** The screen width in pixels. */
        fun c(context: Context?): Int = context!!.resources.displayMetrics.widthPixels

        /** The screen height in pixels. */
        fun a(context: Context?): Int = context!!.resources.displayMetrics.heightPixels
    }

    /** The album folder, the public Pictures folder's `wallpaper` subfolder, created if missing. */
    fun a(context: Context?): File {
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "wallpaper")
        folder.mkdirs()
        return folder
    }

    /** The album file name of a url: the same name as in the download folder. */
    fun b(url: String): String = oz.a.a(url)

    /** Tells the gallery (the media scanner) of a new file. */
    fun a(context: Context, file: File) {
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
    }

    /** Downloads the url to a file in Glide's cache and hands the file to the target. */
    fun c(context: Context?, url: String?, target: c) {
        Glide.with(context!!).downloadOnly().load(url).into(target)
    }

    /**
     * The target of a download. A Glide download reports no progress, so nothing calls
     * [onProgress] or [onFailure]; they are open for screens that override them. [static] is what the
     * screens pass (always true) and nothing reads it.
     */
    open class c(val static: Boolean) : CustomTarget<File>() {
        override fun onResourceReady(resource: File, transition: Transition<in File>?) {
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }

        open fun onProgress(bytesRead: Int, expectedLength: Int) {
        }

        open fun onFailure(errorMsg: String?, expectedLength: Int) {
        }
    }
}
