package com.pelvivel.beauty.wallpaper

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

import java.io.File

/**
 * The start command of the README, not a test (surefire runs it only when it is named): the API server of
 * stubs/ up on loopback, then the app under Robolectric from TestApp to its launcher screen. Prints each
 * view on the screen with its id and text, and saves a picture of it to target/app-start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    private fun print(view: View, depth: Int) {
        if (!view.isShown || !view.getGlobalVisibleRect(Rect())) {
            return
        }
        val id = if (view.id > 0 && view.id ushr 24 != 0) view.resources.getResourceEntryName(view.id) else null
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + text)
        if (view is ViewGroup) {
            (0 until view.childCount).forEach { print(view.getChildAt(it), depth + 1) }
        }
    }

    @Test
    fun start() {
        TestApi.start()
        val app = RuntimeEnvironment.getApplication()
        println("App: ${app.javaClass.name}")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(launch.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(screen, launch).setup().get()
        TestApi.waitUntil { activity.window.decorView.width > 0 }
        println("Launcher screen: ${screen.name}")
        val root = activity.window.decorView
        print(root, 0)
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        val file = File("target/app-start.png")
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: ${file.absolutePath}")
    }
}
