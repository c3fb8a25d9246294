/*
 * Wraps wallpaper images as multi-type list items, where itemType separates PAPER entries from
 * ADVERT ones.
 */
package com.pelvivel.beauty.wallpaper.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class MultiPaperEntity(override val itemType: Int) : MultiItemEntity {
    var paper: WallpaperImage? = null

    companion object {
        const val PAPER = 1
        const val ADVERT = 1001

        /**
         * A null list yields an empty list. Each image becomes one PAPER entry in the same order,
         * so this never creates ADVERT items.
         */
        fun convertToPaper(images: List<WallpaperImage>?): List<MultiPaperEntity> {
            val data = ArrayList<MultiPaperEntity>()
            images?.forEach {
                val entity = MultiPaperEntity(PAPER)
                entity.paper = it
                data.add(entity)
            }
            return data
        }
    }
}
