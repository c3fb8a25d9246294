package com.pelvivel.beauty.wallpaper

import android.os.Looper

import com.pelvivel.stub.api.WallpaperApiServer

import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

import java.net.BindException
import java.net.URI
import java.time.Duration

/**
 * The API server of stubs/ at the address the app is set to (surefire sets `wallpaper.api.url`), and a
 * wait for what the app does on the main thread after its requests.
 */
object TestApi {
    private val url = System.getProperty("wallpaper.api.url", "http://127.0.0.1:8089/")
    private var server: WallpaperApiServer? = null

    fun start() {
        if (server == null) {
            try {
                server = WallpaperApiServer.start(URI(url).port)
            } catch (e: BindException) {
                // Another Robolectric sandbox of this run serves it already.
            }
        }
    }

    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) {
                return
            }
            Thread.sleep(20)
        }
        assertTrue("timed out", condition())
    }
}
