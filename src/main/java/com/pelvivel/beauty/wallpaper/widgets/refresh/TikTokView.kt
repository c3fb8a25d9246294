package com.pelvivel.beauty.wallpaper.widgets.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.dueeeke.videoplayer.controller.IControlComponent
import com.dueeeke.videoplayer.player.VideoView
import com.pelvivel.beauty.wallpaper.R

/**
 * The cover over a detail page's video: the thumbnail hides while the video plays and shows again
 * when it stops or fails.
 */
class TikTokView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), IControlComponent {

    override fun getView(): View = this

    override fun onPlayStateChanged(playState: Int) {
        val thumb = findViewById<ImageView>(R.id.iv_thumb)
        when (playState) {
            VideoView.STATE_PLAYING -> thumb.visibility = GONE
            VideoView.STATE_IDLE, VideoView.STATE_ERROR -> thumb.visibility = VISIBLE
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
    }
}
