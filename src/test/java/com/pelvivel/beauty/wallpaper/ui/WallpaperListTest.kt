/*
 * Drives the category page inside FragmentContainerActivity against the local API server and
 * checks its pager, title bar, inner lists and error layout. Each test starts the server and
 * clears the cached categories; openCategories then builds the container and waits until either
 * the pager has an adapter or the network error layout shows. Inner lists are found in the
 * fragment manager by the tags ViewPager2 gives its pages, and read through their adapter's ids.
 * closeServer repoints the app at a free port with no listener, so tests can reach the failure
 * path and, by starting WallpaperApiServer on that same port, the retry.
 */
package com.pelvivel.beauty.wallpaper.ui

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.pelvivel.beauty.wallpaper.R
import com.pelvivel.beauty.wallpaper.TestApi
import com.pelvivel.beauty.wallpaper.entity.WallpaperImage
import com.pelvivel.beauty.wallpaper.ui.detail.WallpaperDetailActivity
import com.pelvivel.stub.api.WallpaperApiServer

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.net.ServerSocket

import kotlinx.android.synthetic.main.wallpaper_frag_inner_list.containerLayout
import kotlinx.android.synthetic.main.wallpaper_frag_inner_list.recyclerView
import kotlinx.android.synthetic.main.wallpaper_frag_inner_list.refreshLayout

import unnamed.AppConfig
import unnamed.Startup
import unnamed.WallpaperCache

@RunWith(RobolectricTestRunner::class)
class WallpaperListTest {

    private lateinit var page: WallpaperPageFragment

    @Before
    fun start() {
        TestApi.start()
        // The cache is a singleton, so this makes every test start without categories; the
        // no-cache test relies on it to reach the error layout.
        WallpaperCache.getInstance().categories = null
    }

    /**
     * Opens the category page as the test screen does, and waits for it to show its state.
     */
    private fun openCategories(): FragmentContainerActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, FragmentContainerActivity::class.java).putExtra("tag", "WallpaperImagePageFragment")
        val activity = Robolectric.buildActivity(FragmentContainerActivity::class.java, intent).setup().get()
        // page is rebound on each call, so after a second openCategories the helpers read the
        // newest fragment.
        page = activity.supportFragmentManager.findFragmentById(R.id.contentLayout) as WallpaperPageFragment
        // Returns on either outcome, so callers must check which one they got.
        TestApi.waitUntil { pager().adapter != null || errorLayout().visibility == View.VISIBLE }
        return activity
    }

    private fun pager() = page.requireView().findViewById<ViewPager2>(R.id.viewPager)

    private fun errorLayout() = page.requireView().findViewById<View>(R.id.networkErrorLayout)

    private fun navigator() = page.requireView().findViewById<MagicIndicator>(R.id.magicIndicator).navigator as CommonNavigator

    private fun list(index: Int): WallpaperInnerFragment {
        // ViewPager2's fragment adapter tags each page fragment f plus its item id, the position
        // by default; waiting until it is resumed ensures its views exist before the test reads
        // them.
        TestApi.waitUntil { page.parentFragmentManager.findFragmentByTag("f$index")?.isResumed == true }
        return page.parentFragmentManager.findFragmentByTag("f$index") as WallpaperInnerFragment
    }

    private fun ids(list: WallpaperInnerFragment) = list.multiPaperAdapter.dataWithoutAd.map { it.id }

    /**
     * Points the app at a port where no server listens, and gives that port.
     */
    private fun closeServer(): Int {
        // The socket binds a free port and is closed at once, so requests there fail to connect
        // until a server is started on it.
        val port = ServerSocket(0).use { it.localPort }
        Startup.start(AppConfig.Provider { "http://127.0.0.1:$port/" }, 0)
        return port
    }

    @Test
    fun categoriesGiveOnePageAndOneTitleEachAndATitleTapSwitches() {
        openCategories()
        assertEquals(4, pager().adapter!!.itemCount)
        val titles = (0..3).map { (navigator().getPagerTitleView(it) as TextView).text.toString() }
        // Titles are expected in the order of the category codes scenery, anime, dynamic and
        // empty.
        assertEquals(listOf("风景", "动漫", "动态", "空"), titles)
        (navigator().getPagerTitleView(1) as View).performClick()
        // Tapping the second title must move both the pager and the indicator's selection to index
        // 1.
        assertEquals(1, pager().currentItem)
        assertEquals(1, navigator().getSelectedIndex())
    }

    @Test
    fun aListLoadsPageByPageStopsAtTheLastAndRefreshes() {
        openCategories()
        val list = list(0)
        // The first scenery page is expected to hold six images; loadMore adds 107 and 108 and, as
        // that is the last page, sets the load-more state to End.
        TestApi.waitUntil { ids(list).size == 6 }
        list.loadMore()
        TestApi.waitUntil { ids(list).size == 8 }
        assertEquals((101..108).toList(), ids(list))
        assertEquals(LoadMoreStatus.End, list.multiPaperAdapter.loadMoreModule.loadMoreStatus)
        // A refresh replaces the list with the first page again, so its size falls from 8 back to
        // 6, and the refresh spinner must be off.
        list.refreshData()
        TestApi.waitUntil { ids(list).size == 6 }
        assertFalse(list.refreshLayout.isRefreshing)
    }

    @Test
    fun anEmptyCategoryShowsTheEmptyLayout() {
        openCategories()
        (navigator().getPagerTitleView(3) as View).performClick()
        val list = list(3)
        // The fourth category has no images, so its list must show containerLayout and hold no
        // ids.
        TestApi.waitUntil { list.containerLayout.visibility == View.VISIBLE }
        assertTrue(ids(list).isEmpty())
    }

    @Test
    fun withTheServerDownTheCachedCategoriesServe() {
        openCategories()
        // Categories cached by the first open keep the second open working after the server is cut
        // off: four pages and no error layout.
        closeServer()
        openCategories()
        assertEquals(4, pager().adapter!!.itemCount)
        assertEquals(View.GONE, errorLayout().visibility)
    }

    @Test
    fun withTheServerDownAndNoCacheTheErrorLayoutRetries() {
        val port = closeServer()
        openCategories()
        assertEquals(View.VISIBLE, errorLayout().visibility)
        // Starting the server on the very port the app now points at lets the retry button's
        // request succeed, turning the error layout into four pages.
        val server = WallpaperApiServer.start(port)
        errorLayout().findViewById<View>(R.id.retryBtn).performClick()
        TestApi.waitUntil { pager().adapter?.itemCount == 4 }
        server.stop()
        assertEquals(View.GONE, errorLayout().visibility)
    }

    @Test
    fun aCardTapOpensTheDetailOnItWithTheList() {
        val activity = openCategories()
        val list = list(0)
        TestApi.waitUntil { list.recyclerView.findViewHolderForAdapterPosition(1) != null }
        val holder: RecyclerView.ViewHolder = list.recyclerView.findViewHolderForAdapterPosition(1)!!
        holder.itemView.findViewById<View>(R.id.useBtn).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(WallpaperDetailActivity::class.java.name, started.component!!.className)
        // Tapping the card at position 1 must start the detail on index 1 with the loaded first
        // page, ids 101 to 106, as the list extra.
        assertEquals(1, started.getIntExtra("currentIndex", -1))
        @Suppress("UNCHECKED_CAST")
        val images = started.getSerializableExtra("list") as List<WallpaperImage>
        assertEquals((101..106).toList(), images.map { it.id })
    }
}
