// Stand-in for the unserved com.dueeeke video player: keeps control components and hands them play states.
package com.dueeeke.videoplayer.controller

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.dueeeke.videoplayer.player.VideoView

open class BaseVideoController @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    private val components = LinkedHashSet<IControlComponent>()
    private val privateComponents = HashSet<IControlComponent>()

    /** Keeps [component]; unless [isPrivate], its view is also shown in this controller. */
    fun addControlComponent(component: IControlComponent, isPrivate: Boolean) {
        components.add(component)
        if (isPrivate) {
            privateComponents.add(component)
        }
        val view = component.getView()
        if (!isPrivate && view != null && view.parent !== this) {
            addView(view)
        }
    }

    /** Hands [playState] to every component; a released player (IDLE) lets go of the private ones. */
    open fun setPlayState(playState: Int) {
        components.toList().forEach { it.onPlayStateChanged(playState) }
        if (playState == VideoView.STATE_IDLE) {
            components.removeAll(privateComponents)
            privateComponents.clear()
        }
    }
}
