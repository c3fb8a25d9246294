// Stand-in for the unserved com.dueeeke video player: a view that follows the player's states.
package com.dueeeke.videoplayer.controller

import android.view.View

interface IControlComponent {
    fun getView(): View?
    fun onPlayStateChanged(playState: Int)
    fun onPlayerStateChanged(playerState: Int)
}
