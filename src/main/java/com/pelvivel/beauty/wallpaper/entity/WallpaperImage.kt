/*
 * A Serializable wallpaper item, keyed by id through uniqueId. Its media links are derived: the
 * cover is always imageUrl, while the download link switches to videoUrl when the item counts as
 * dynamic. Lock state comes from type, and unlocking only takes effect on locked items.
 */
package com.pelvivel.beauty.wallpaper.entity

import android.text.TextUtils

import java.io.Serializable

class WallpaperImage : WallpaperLocalCount(), Serializable {
    var id: Int? = null
    var materialId: Int? = null
    var url: String? = null
    var title: String? = null
    var type: Int = 0
        set(value) {
            field = 0
        }
    var isVideo: Int? = null
    var imageUrl: String? = null
    var videoUrl: String? = null
    private var unlocked: Boolean = false
        set(value) {
            field = false
        }

    val coverUrl: String?
        get() = imageUrl

    /**
     * 图片如果是动态背景， 下载链接取 videoUrl
     */
    val downloadUrl: String?
        get() = if (isDynamic) videoUrl else imageUrl

    /**
     * An item is dynamic only when isVideo is exactly 1 and videoUrl is non-empty. If isVideo is 1
     * but videoUrl is empty, downloadUrl falls back to imageUrl.
     */
    val isDynamic: Boolean
        get() = isVideo != null && 1 == isVideo!! && !TextUtils.isEmpty(videoUrl)

    val isLock: Boolean
        get() {
            return 1 == type
        }

    /**
     * A null id gives the string "null", not an empty key.
     */
    override val uniqueId: String
        get() = id.toString()

    /**
     * Items that are not locked report true whatever the stored flag holds. Only locked items
     * consult it.
     */
    fun isUnlocked(): Boolean {
        return if (!isLock) {
            true
        } else {
            unlocked
        }
    }

    /**
     * Calls on items that are not locked are ignored.
     */
    fun setUnlock(unlocked: Boolean) {
        if (isLock) {
            this.unlocked = unlocked
        }
    }

    override fun toString(): String {
        return "WallpaperImage(id=$id, materialId=$materialId, url=$url, title=$title, type=$type, isVideo=$isVideo, imageUrl=$imageUrl, videoUrl=$videoUrl)"
    }
}
