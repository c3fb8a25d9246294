package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

import com.pelvivel.base.app.BaseMainApp
import com.pelvivel.beauty.wallpaper.R

/**
 * Likes: [c] names the buttons of a detail item, and its companion keeps the liked unique ids
 * (across screens and app restarts) and tells the registered observers of each change.
 */
object tC {
    enum class c {
        VIEW_STUB_BTN_APPLY,
        VIEW_STUB_BTN_SHARE,
        VIEW_STUB_BTN_DOWN,
        VIEW_STUB_BTN_BACK,
        VIEW_STUB_BTN_RETRY,
        VIEW_STUB_IMG_LIKE,
        VIEW_STUB_BTN_UNLOCK,
        VIEW_STUB_BTN_SAVE_ALBUM;

        companion object {
            private val liked = IdStore("wallpaper_likes")
            private val observers = mutableListOf<LikeObserver>()

            fun a(observer: LikeObserver) {
                observers.add(observer)
            }

            fun b(observer: LikeObserver) {
                observers.remove(observer)
            }

            /** Whether the item is liked. */
            fun b(uniqueId: String): Boolean = uniqueId in liked

            /** Likes the item. */
            fun a(uniqueId: String) = setLiked(uniqueId, true)

            /** Unlikes the item. */
            fun c(uniqueId: String) = setLiked(uniqueId, false)

            private fun setLiked(uniqueId: String, like: Boolean) {
                liked.set(uniqueId, like)
                onMainThread { observers.forEach { it.onLikeChanged(uniqueId, like) } }
            }

            /** The case of a clicked view of the detail page, or null for any other view. */
            fun valueOf(view: View): c? = when (view.id) {
                R.id.setIv -> VIEW_STUB_BTN_APPLY
                R.id.shareIv -> VIEW_STUB_BTN_SHARE
                R.id.downIv -> VIEW_STUB_BTN_DOWN
                R.id.downTv -> VIEW_STUB_BTN_SAVE_ALBUM
                R.id.likeIv -> VIEW_STUB_IMG_LIKE
                R.id.titleLeftIv -> VIEW_STUB_BTN_BACK
                R.id.retryBtn -> VIEW_STUB_BTN_RETRY
                else -> null
            }
        }
    }
}

/**
 * Hears that an item was liked or unliked.
 */
interface LikeObserver {
    fun onLikeChanged(uniqueId: String, like: Boolean)
}

/**
 * A set of unique ids kept in the app's SharedPreferences file [name].
 */
internal class IdStore(private val name: String) {
    private val ids: Set<String>
        get() = BaseMainApp.context.getSharedPreferences(name, Context.MODE_PRIVATE).getStringSet(KEY, null) ?: emptySet()

    operator fun contains(id: String): Boolean = id in ids

    fun set(id: String, kept: Boolean) {
        val newIds = if (kept) ids + id else ids - id
        BaseMainApp.context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putStringSet(KEY, newIds).apply()
    }

    private companion object {
        const val KEY = "ids"
    }
}

/**
 * Runs [action] now when on the main thread, else posts it there.
 */
internal fun onMainThread(action: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) action() else Handler(Looper.getMainLooper()).post(action)
}
