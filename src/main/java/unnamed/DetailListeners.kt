package unnamed

import android.view.View

import com.pelvivel.beauty.wallpaper.adapter.DetailAdapter
import com.pelvivel.beauty.wallpaper.adapter.MultiPaperAdapter

/**
 * Makes the detail pages follow likes.
 */
class DetailLikeObserver(private val adapter: DetailAdapter) : LikeObserver {
    override fun onLikeChanged(uniqueId: String, like: Boolean) = adapter.notifyLieChanged(uniqueId, like)
}

/**
 * Makes the list cards follow likes.
 */
class ListLikeObserver(private val adapter: MultiPaperAdapter) : LikeObserver {
    override fun onLikeChanged(uniqueId: String, like: Boolean) = adapter.notifyLieChanged(uniqueId, like)
}

/**
 * Makes the detail pages follow unlocks.
 */
class DetailUnlockObserver(private val adapter: DetailAdapter) : UnlockObserver {
    override fun onUnlocked(uniqueId: String) = adapter.notifyUnlockedChanged(uniqueId)
}

/**
 * Hands each clicked button of a detail page to the adapter's item-view listener.
 */
class ItemButtonClickListener(private val adapter: DetailAdapter) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.onItemViewClickListener?.onItemViewClick(view)
    }
}
