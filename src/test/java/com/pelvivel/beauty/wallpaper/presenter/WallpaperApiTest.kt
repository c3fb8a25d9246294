/*
 * Drives the two wallpaper presenters against the local API server that TestApi.start launches
 * before each test, and checks what they hand to a recording view. Each test builds a presenter
 * over a model that wraps the app's repository manager, fires a request, and blocks in answer()
 * until a callback has set success. The view keeps only the latest flag, category list, page of
 * images and message, so tests read them right after answer(). The ids and category codes checked
 * are the ones these tests expect from that server: scenery holds 101 to 108, the dynamic category
 * 301 to 304.
 */
package com.pelvivel.beauty.wallpaper.presenter

import com.adlib.model.AdInfoModel
import com.pelvivel.base.app.BaseMainApp
import com.pelvivel.beauty.wallpaper.TestApi
import com.pelvivel.beauty.wallpaper.contract.ImagePageModel
import com.pelvivel.beauty.wallpaper.contract.WallpaperDetailModel
import com.pelvivel.beauty.wallpaper.entity.Pagination
import com.pelvivel.beauty.wallpaper.entity.WallpaperCategory
import com.pelvivel.beauty.wallpaper.entity.WallpaperImage

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import java.net.ServerSocket

import unnamed.AppConfig
import unnamed.Startup
import unnamed.WallpaperCache
import unnamed.WallpaperContract
import unnamed.WallpaperDetailContract

@RunWith(RobolectricTestRunner::class)
class WallpaperApiTest {

    /**
     * A screen that keeps the last answer it was given.
     */
    private class View : WallpaperContract.View, WallpaperDetailContract.View {
        /**
         * Null means no answer yet; answer() waits on this and resets it afterwards.
         */
        var success: Boolean? = null
        var categories: List<WallpaperCategory>? = null
        var page: List<WallpaperImage>? = null
        var message: String? = null

        override fun onCategoriesResponse(success: Boolean, categories: List<WallpaperCategory>?, code: Int?, msg: String?) {
            this.success = success
            this.categories = categories
            message = msg
        }

        override fun onImageDataResponse(success: Boolean, pagination: Pagination<WallpaperImage>?, code: Int?, msg: String?) {
            this.success = success
            // Only the page's items are kept, and a null pagination leaves page null.
            page = pagination?.data
            message = msg
        }

        override fun onAdIdInitComplete(success: Boolean) {}
        override fun onAdLoadSuccess(model: AdInfoModel?) {}
        override fun onAdLoadFailed(adId: String?, adSource: String?, errorMessage: String?) {}
        override fun onAdTick(millis: Long) {}
        override fun onAdClicked(model: AdInfoModel?) {}
        override fun onAdVideoComplete(model: AdInfoModel?) {}
        override fun onAdClosed(model: AdInfoModel?) {}
    }

    private val view = View()

    /**
     * The cast requires the Robolectric application to be a BaseMainApp, or it throws.
     */
    private fun repository() = (RuntimeEnvironment.getApplication() as BaseMainApp).appComponent.repositoryManager

    private fun listPresenter() = WallpaperImagePagePresenter(ImagePageModel(repository()), view)

    /**
     * Clearing success after reading it makes a second request in the same test wait for its own
     * answer rather than return the first one at once.
     */
    private fun answer() = TestApi.waitUntil { view.success != null }.let { view.success!! }.also { view.success = null }

    @Before
    fun startServer() = TestApi.start()

    @Test
    fun categoriesArriveAndAreCached() {
        listPresenter().requestCategories()
        assertTrue(answer())
        assertEquals(listOf("scenery", "anime", "dynamic", "empty"), view.categories!!.map { it.titleCode })
        assertEquals(6, view.categories!![0].num)
        assertEquals(view.categories, WallpaperCache.getInstance().categories)
    }

    @Test
    fun aCategoryComesPageByPageUntilItsLast() {
        val presenter = listPresenter()
        val pagination = Pagination<WallpaperImage>(6)
        // With page size 6 and eight scenery images, the first call gives 101 to 106 with more
        // left; the second gives 107 and 108, moves to page 2 and ends.
        presenter.requestData("scenery", pagination)
        assertTrue(answer())
        assertEquals((101..106).toList(), view.page!!.map { it.id })
        assertTrue(pagination.hasMore())
        presenter.requestData("scenery", pagination)
        assertTrue(answer())
        assertEquals(listOf(107, 108), view.page!!.map { it.id })
        assertEquals(2, pagination.currentPage())
        assertFalse(pagination.hasMore())
    }

    @Test
    fun anUnknownCategoryIsAnEmptyPage() {
        val pagination = Pagination<WallpaperImage>(6)
        listPresenter().requestData("nothing", pagination)
        assertTrue(answer())
        assertTrue(view.page!!.isEmpty())
        assertFalse(pagination.hasMore())
    }

    @Test
    fun theServersErrorReachesTheView() {
        // The server refuses a page size of 0, and its message reaches the view as msg with
        // success false.
        listPresenter().requestData("scenery", Pagination(0))
        assertFalse(answer())
        assertEquals("pageSize must be an integer >= 1", view.message)
    }

    @Test
    fun aClosedPortIsAFailureWithItsMessage() {
        // Port 0 makes the socket take a free port; closing it at once leaves that port with no
        // listener, so the request cannot connect.
        val port = ServerSocket(0).use { it.localPort }
        Startup.start(AppConfig.Provider { "http://127.0.0.1:$port/" }, 0)
        listPresenter().requestCategories()
        assertFalse(answer())
        assertNotNull(view.message)
    }

    @Test
    fun theDetailGetsFiftyOfTheDynamicCategory() {
        // With Pagination(50) the detail presenter is expected to return the four dynamic images,
        // 301 to 304.
        val presenter = WallpaperDetailPresenter(WallpaperDetailModel(repository()), view)
        presenter.requestData(Pagination(50))
        assertTrue(answer())
        assertEquals((301..304).toList(), view.page!!.map { it.id })
        assertTrue(view.page!!.all { it.isDynamic })
    }
}
