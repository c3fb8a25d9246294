package unnamed

import android.content.Context
import android.net.Uri
import android.os.Environment

import com.pelvivel.base.app.BaseMainApp

import java.io.File

/**
 * The download folder and the files stored in it.
 */
object cE {
    object c {
        /** The download folder, the public Downloads folder's `wallpaper` subfolder, created if missing. */
        fun a(context: Context): File {
            val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "wallpaper")
            folder.mkdirs()
            return folder
        }

        /** The stored file of a file key ([oz.a.a]) in the download folder. */
        fun b(key: String): File = File(a(BaseMainApp.context), key)

        /** Whether the url's file is stored in the download folder, not empty. */
        fun d(url: String?): Boolean {
            val file = b(oz.a.a(url))
            return file.isFile && file.length() > 0
        }
    }
}

/**
 * The file key of a url: its file name, so that a file downloaded under [gE.a.a] is found again.
 */
object oz {
    object a {
        fun a(url: String?): String = gE.a.a(url).orEmpty()
    }
}

/**
 * The file name of a url.
 */
object gE {
    object a {
        /** The url's last path segment, or null. */
        fun a(url: String?): String? = url?.let { Uri.parse(it).lastPathSegment }
    }
}

/**
 * A download task: its progress, its state and the path of its file.
 */
class Zy(val progress: Int, val state: c, val path: String) {
    enum class c {
        ENQUEUED,
        EXECUTED
    }

    /** The task's file, or null while it has no path. */
    fun d(): File? = if (path.isEmpty()) null else File(path)
}
