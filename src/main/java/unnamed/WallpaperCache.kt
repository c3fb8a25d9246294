package unnamed

import com.pelvivel.beauty.wallpaper.entity.WallpaperCategory

/**
 * The last categories the API gave, for when it cannot be reached.
 */
class WallpaperCache private constructor() {
    @Volatile
    var categories: List<WallpaperCategory>? = null

    companion object {
        private val instance = WallpaperCache()

        @JvmStatic
        fun getInstance() = instance
    }
}
