package com.pelvivel.beauty.wallpaper.service

import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder

/**
 * The live wallpaper: plays the kept video file on the wallpaper surface, muted and looping.
 */
class WallpaperDynamicService : WallpaperService() {

    override fun onCreateEngine(): Engine = VideoEngine()

    /**
     * Starts the video when the surface is created, pauses it while hidden, releases it with the
     * surface.
     */
    inner class VideoEngine : Engine() {
        private var player: MediaPlayer? = null

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            val path = getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_PATH, null) ?: return
            val mediaPlayer = MediaPlayer()
            mediaPlayer.setSurface(holder.surface)
            mediaPlayer.setDataSource(path)
            mediaPlayer.setVolume(0f, 0f)
            mediaPlayer.isLooping = true
            mediaPlayer.prepare()
            mediaPlayer.start()
            player = mediaPlayer
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            if (visible) player?.start() else player?.pause()
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            player?.release()
            player = null
            super.onSurfaceDestroyed(holder)
        }
    }

    companion object {
        private const val PREFS = "wallpaper_dynamic"
        private const val KEY_PATH = "video_path"

        /** Keeps the video path and opens the system live-wallpaper picker on this service. */
        fun a(context: Context, path: String) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_PATH, path).apply()
            val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, ComponentName(context, WallpaperDynamicService::class.java))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
