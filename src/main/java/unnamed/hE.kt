package unnamed

import com.pelvivel.beauty.wallpaper.entity.WallpaperImage

/**
 * Like texts: the items carry no like count, so the text tells whether the item is liked.
 */
object hE {
    object a {
        /** On a list card. */
        fun a(paper: WallpaperImage): String = b(paper)

        /** On the detail page. */
        fun b(item: WallpaperImage): String = if (tC.c.b(item.uniqueId)) "已喜欢" else "喜欢"
    }
}
