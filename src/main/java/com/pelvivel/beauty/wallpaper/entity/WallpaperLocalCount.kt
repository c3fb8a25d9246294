package com.pelvivel.beauty.wallpaper.entity

/**
 * What the app keeps of an item on this device: whether it is liked and whether it is unlocked, by the
 * item's unique id.
 */
abstract class WallpaperLocalCount {
    var isLiked: Boolean = false
    @JvmField
    var isUnlock: Boolean = false

    abstract val uniqueId: String
}
