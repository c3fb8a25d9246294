// Stand-in for the unserved com.dueeeke video player: keeps play state, draws no video.
package com.dueeeke.videoplayer.player

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dueeeke.videoplayer.controller.BaseVideoController

open class VideoView<P : AbstractPlayer> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    interface OnStateChangeListener {
        fun onPlayerStateChanged(playerState: Int)
        fun onPlayStateChanged(playState: Int)
    }

    private var url: String? = null
    private var volume = 1f to 1f
    private var looping = false
    private var screenScaleType = SCREEN_SCALE_DEFAULT
    private var playState = STATE_IDLE
    private var controller: BaseVideoController? = null
    private val listeners = mutableListOf<OnStateChangeListener>()

    fun setUrl(url: String?) { this.url = url }
    fun getUrl(): String? = url

    fun setVolume(left: Float, right: Float) { volume = left to right }
    /**
     * Mute here means both volumes set to zero; the library's VideoView reports the flag set by
     * its setMute instead.
     */
    fun isMute(): Boolean = volume.first == 0f && volume.second == 0f

    fun setLooping(looping: Boolean) { this.looping = looping }
    fun isLooping(): Boolean = looping

    fun setScreenScaleType(type: Int) { screenScaleType = type }

    /** Shows [controller] over this view in place of the old one. */
    fun setVideoController(controller: BaseVideoController?) {
        this.controller?.let { removeView(it) }
        this.controller = controller
        if (controller != null) {
            (controller.parent as? ViewGroup)?.removeView(controller)
            addView(controller, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    /** Makes [listener] the only one. */
    fun setOnStateChangeListener(listener: OnStateChangeListener) {
        listeners.clear()
        listeners.add(listener)
    }

    fun getCurrentPlayState(): Int = playState

    fun isPlaying(): Boolean = playState == STATE_PLAYING

    /**
     * Goes from preparing to playing in one call with nothing decoded; the library's VideoView
     * prepares its engine asynchronously and plays only once it reports ready.
     */
    fun start() {
        when {
            url.isNullOrEmpty() -> setPlayState(STATE_ERROR)
            playState == STATE_PLAYING -> Unit
            playState == STATE_PAUSED -> setPlayState(STATE_PLAYING)
            else -> {
                setPlayState(STATE_PREPARING)
                setPlayState(STATE_PREPARED)
                setPlayState(STATE_PLAYING)
            }
        }
    }

    fun pause() {
        if (playState == STATE_PLAYING) setPlayState(STATE_PAUSED)
    }

    fun resume() {
        if (playState == STATE_PAUSED) setPlayState(STATE_PLAYING)
    }

    /** Back to idle (told to the listeners), then forgets the listeners. */
    fun release() {
        if (playState != STATE_IDLE) setPlayState(STATE_IDLE)
        listeners.clear()
    }

    private fun setPlayState(state: Int) {
        playState = state
        controller?.setPlayState(state)
        listeners.toList().forEach { it.onPlayStateChanged(state) }
    }

    companion object {
        const val SCREEN_SCALE_DEFAULT = 0
        const val SCREEN_SCALE_CENTER_CROP = 5
        const val STATE_ERROR = -1
        const val STATE_IDLE = 0
        const val STATE_PREPARING = 1
        const val STATE_PREPARED = 2
        const val STATE_PLAYING = 3
        const val STATE_PAUSED = 4
        const val STATE_PLAYBACK_COMPLETED = 5
    }
}
