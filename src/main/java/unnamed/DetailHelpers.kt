package unnamed

import android.app.Activity
import android.app.WallpaperManager
import android.content.Context
import android.graphics.Color

import com.pelvivel.base.app.BaseMainApp

import java.io.File

/**
 * The status bar of the detail screens.
 */
object DetailStatusBar {
    /** Makes the status bar transparent, with the content drawn behind it. */
    fun setTransparent(activity: Activity) {
        StatusBarHelper.setTranslucent(activity)
        StatusBarHelper.setColor(activity, Color.TRANSPARENT)
    }
}

/**
 * First-run flags.
 */
object fE {
    object c {
        /** Whether the detail guide should show: true the first time it is asked, then false. */
        fun b(): Boolean {
            val prefs = BaseMainApp.context.getSharedPreferences("wallpaper_guide", Context.MODE_PRIVATE)
            val first = !prefs.getBoolean("guide_shown", false)
            if (first) {
                prefs.edit().putBoolean("guide_shown", true).apply()
            }
            return first
        }
    }
}

/**
 * Sets the file as the wallpaper.
 */
class SetWallpaperRunnable(private val activity: Activity, private val file: File) : Runnable {
    override fun run() {
        file.inputStream().use {
            WallpaperManager.getInstance(activity).setStream(it)
        }
    }
}
