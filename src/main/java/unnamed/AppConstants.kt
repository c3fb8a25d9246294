package unnamed

object AppConstants {
    /**
     * The category of the dynamic wallpapers, which the detail screen shows when it is given no list.
     */
    const val CATEGORY_DYNAMIC = "dynamic"

    fun categoryId(): String = CATEGORY_DYNAMIC
}
