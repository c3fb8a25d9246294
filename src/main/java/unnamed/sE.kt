package unnamed

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * View outlines.
 */
object sE {
    object b {
        private val cardOutline = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, 8 * view.resources.displayMetrics.density)
            }
        }

        /** The card outline: the view's bounds with 8dp rounded corners. */
        fun a(): ViewOutlineProvider = cardOutline
    }
}
