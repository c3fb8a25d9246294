package unnamed

import android.app.Activity
import android.app.WallpaperManager
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager

import com.pelvivel.base.app.BaseMainApp

import java.io.File

/**
 * The status bar of the detail screens.
 */
object vx {
    /** Makes the status bar transparent, with the content drawn behind it. */
    fun b(activity: Activity) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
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
 * A named thread.
 */
class gw(runnable: Runnable, name: String) : Thread(runnable, name) {
    companion object {
        /** Names the thread. */
        fun a(thread: Thread, name: String) {
            thread.name = name
        }
    }
}

/**
 * Sets the file as the wallpaper.
 */
class CD(private val activity: Activity, private val file: File) : Runnable {
    override fun run() {
        file.inputStream().use {
            WallpaperManager.getInstance(activity).setStream(it)
        }
    }
}
