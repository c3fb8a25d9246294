package unnamed

import com.pelvivel.beauty.wallpaper.entity.WallpaperImage

/**
 * Like texts: the items carry no like count, so the text tells whether the item is liked.
 */
object LikeText {
    /** On a list card. */
    fun forCard(paper: WallpaperImage): String = forDetail(paper)

    /** On the detail page. */
    fun forDetail(item: WallpaperImage): String = if (tC.c.b(item.uniqueId)) "已喜欢" else "喜欢"
}
