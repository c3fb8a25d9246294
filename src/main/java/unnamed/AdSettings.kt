package unnamed

/**
 * The ad switch: ads are on in this app.
 */
object ww {
    fun a(): Boolean = true
}

/**
 * The ad configuration of each position. This build has no source of ad configurations, so none is known.
 */
object Dx {
    fun a(position: String): Any? = null
}

object AdHelper {
    fun interface Callback {
        fun onRequested(position: String)
    }

    /**
     * Asks for the ad of a position; the callback then shows it where it goes.
     */
    fun requestAd(position: String, callback: Callback) {
        Logger.d("AdHelper", "requestAd $position")
        callback.onRequested(position)
    }
}
