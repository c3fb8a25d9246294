package unnamed

/**
 * Analytics: a plain stand-in for the analytics service, which is not rebuilt here. It logs the page
 * starts and ends and the events that it is given.
 */
object Stats {
    private const val TAG = "Stats"

    object Tracker {
        fun onPageStart(pageId: String) = Logger.d(TAG, "page start $pageId")

        fun onPageEnd(pageId: String) = Logger.d(TAG, "page end $pageId")

        fun onEvent(actionCode: String, eventLabel: String, eventName: String) =
            Logger.d(TAG, "$actionCode $eventLabel $eventName")

        fun onEvent(actionCode: String, eventCode: String, label: String?, eventName: String) =
            onEvent(actionCode, withLabel(eventCode, label), eventName)

        fun withLabel(eventCode: String, label: String?): String = "$eventCode:$label"
    }

    enum class Action {
        CLICK;

        fun code() = name.lowercase()
    }

    enum class Event {
        PAGE, IMAGE_DETAIL, VIDEO_DETAIL, LIKE, IMAGE_SAVE, IMAGE_SHARE, IMAGE_UNLOCK, IMAGE_APPLY, IMAGE_DOWN,
        VIDEO_SAVE, VIDEO_SHARE, VIDEO_UNLOCK, VIDEO_APPLY, VIDEO_DOWN;

        fun pageId() = "wallpaper_${name.lowercase()}_page"

        fun eventCode() = "wallpaper_${name.lowercase()}"
    }

    enum class Key {
        PAGE, LIKE, IMAGE_SAVE, IMAGE_SHARE, IMAGE_UNLOCK, IMAGE_APPLY, IMAGE_DOWN,
        VIDEO_SAVE, VIDEO_SHARE, VIDEO_UNLOCK, VIDEO_APPLY, VIDEO_DOWN;

        fun eventName() = "壁纸_${name.lowercase()}"
    }
}
