package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import androidx.core.content.FileProvider

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import java.io.File

/**
 * Sharing through the system share sheet.
 */
object kE {
    object b {
        /**
         * Shares the file: types 1 and 2 to WeChat, 5 to QQ, others through the chooser. Reports 0
         * when an app takes it, 1 when none does.
         */
        fun a(activity: Activity, file: File, shareType: Int, callback: oa) {
            val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
            val send = Intent(Intent.ACTION_SEND)
                .setType(if (file.extension.equals("mp4", true)) "video/*" else "image/*")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val intent = when (shareType) {
                1, 2 -> send.setPackage(oJ.WECHAT)
                5 -> send.setPackage(oJ.QQ)
                else -> Intent.createChooser(send, "分享到")
            }
            try {
                activity.startActivity(intent)
                callback.onResult(0)
            } catch (e: ActivityNotFoundException) {
                callback.onResult(1)
            }
        }

        /** Writes the bitmap to a cache file and shares that file. */
        fun a(activity: Activity, bitmap: Bitmap, shareType: Int, callback: oa) {
            val file = File(activity.cacheDir, "share/share.jpg")
            file.parentFile?.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            a(activity, file, shareType, callback)
        }
    }

    /**
     * Hears the result of a share: 0 when an app took it.
     */
    interface oa {
        fun onResult(result: Int)
    }

    /**
     * The Glide bitmap target of a share, loading at width × height; the screens override what it
     * does with the bitmap, and its own handling does nothing. maxWidth and maxHeight are kept as
     * the screens pass them.
     */
    open class c(width: Int, height: Int, val maxWidth: Int, val maxHeight: Int) : CustomTarget<Bitmap>(width, height) {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }
    }
}

/**
 * Whether the share apps are installed.
 */
object oJ {
    const val WECHAT = "com.tencent.mm"
    const val QQ = "com.tencent.mobileqq"

    /** Whether WeChat is installed. */
    fun c(context: Context): Boolean = isInstalled(context, WECHAT)

    /** Whether QQ is installed. */
    fun b(context: Context): Boolean = isInstalled(context, QQ)

    private fun isInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
