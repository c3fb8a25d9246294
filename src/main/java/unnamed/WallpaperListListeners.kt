package unnamed

import android.content.Intent
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.pelvivel.beauty.wallpaper.R
import com.pelvivel.beauty.wallpaper.adapter.MultiPaperAdapter
import com.pelvivel.beauty.wallpaper.ui.WallpaperInnerFragment
import com.pelvivel.beauty.wallpaper.ui.WallpaperPageFragment
import com.pelvivel.beauty.wallpaper.ui.detail.WallpaperDetailActivity
import com.pelvivel.beauty.wallpaper.widgets.StatusLayout

import java.util.ArrayList

/**
 * Pull to refresh reloads the list from its first page.
 */
class RefreshListener(private val fragment: WallpaperInnerFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() = fragment.refreshData()
}

/**
 * Reaching the end of the list loads its next page.
 */
class LoadMoreListener(private val fragment: WallpaperInnerFragment) : OnLoadMoreListener {
    override fun onLoadMore() = fragment.loadMore()
}

/**
 * The retry of the list's empty and error states reloads it.
 */
class EmptyRetryListener(private val fragment: WallpaperInnerFragment) : StatusLayout.OnRetryListener {
    override fun onRetry() = fragment.handleRetry()
}

typealias ErrorRetryListener = EmptyRetryListener

/**
 * The retry of the category page's network error asks for the categories again.
 */
class RetryClickListener(private val fragment: WallpaperPageFragment) : View.OnClickListener {
    override fun onClick(view: View) = fragment.handleRetry()
}

/**
 * A tap on a card opens the detail screen on that wallpaper, with the list's wallpapers.
 */
class ItemChildClickListener(private val fragment: WallpaperInnerFragment) : OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view.id != R.id.contentLayout && view.id != R.id.useBtn) {
            return
        }
        val paperAdapter = adapter as MultiPaperAdapter
        val intent = Intent(fragment.requireContext(), WallpaperDetailActivity::class.java)
        intent.putExtra("list", ArrayList(paperAdapter.dataWithoutAd))
        intent.putExtra("currentIndex", paperAdapter.getRealPosition(position))
        fragment.startActivity(intent)
    }
}
