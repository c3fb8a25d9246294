/*
 * Exercises WallpaperDetailActivity, and the detail fragment inside FragmentContainerActivity,
 * against the local API server. The activity is opened either with a list extra of images or
 * without one, in which case it is expected to fetch four items itself. Pages are reached through
 * the RecyclerView that ViewPager2 keeps as its first child, and buttons on them are clicked.
 * Tests then check like icons against tC.c.b, the files written by download and save, the live
 * wallpaper picker intent for a video, the permission and share dialogs, and how the ad callbacks
 * change uC.g.a; those callbacks are called on the activity directly.
 */
package com.pelvivel.beauty.wallpaper.ui.detail

import android.Manifest
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.adlib.model.AdInfoModel
import com.dueeeke.videoplayer.player.VideoView
import com.pelvivel.beauty.wallpaper.R
import com.pelvivel.beauty.wallpaper.TestApi
import com.pelvivel.beauty.wallpaper.entity.WallpaperImage
import com.pelvivel.beauty.wallpaper.service.WallpaperDynamicService
import com.pelvivel.beauty.wallpaper.ui.FragmentContainerActivity
import com.pelvivel.beauty.wallpaper.widgets.ShareDialog
import com.pelvivel.stub.api.WallpaperApiServer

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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import java.io.File
import java.net.ServerSocket

import unnamed.AppConfig
import unnamed.Startup
import unnamed.bE
import unnamed.cE
import unnamed.dI
import unnamed.tC
import unnamed.uC

@RunWith(RobolectricTestRunner::class)
class WallpaperDetailTest {
    private val app = RuntimeEnvironment.getApplication()
    private val base = AppConfig.instance.baseUrl

    /**
     * isVideo 0 marks these as still images; the video item below has 1 and also a videoUrl.
     */
    private fun image(id: Int, name: String) = WallpaperImage().apply {
        this.id = id
        imageUrl = base + "files/$name.png"
        isVideo = 0
    }

    private val video = WallpaperImage().apply {
        id = 301
        imageUrl = base + "files/dynamic_1.png"
        videoUrl = base + "files/dynamic.mp4"
        isVideo = 1
    }

    @Before
    fun start() = TestApi.start()

    private fun open(list: List<WallpaperImage>?, index: Int = 0): WallpaperDetailActivity {
        val intent = Intent(app, WallpaperDetailActivity::class.java).putExtra("currentIndex", index)
        // Without a list extra the activity is expected to fetch its items itself, four in these
        // tests.
        list?.let { intent.putExtra("list", ArrayList(it)) }
        return Robolectric.buildActivity(WallpaperDetailActivity::class.java, intent).setup().get()
    }

    private fun page(activity: FragmentActivity, position: Int): View {
        // ViewPager2 keeps its pages in an internal RecyclerView as its first child; waiting for
        // the holder at the position makes sure that page has been bound.
        val pages = activity.findViewById<ViewPager2>(R.id.viewPager).getChildAt(0) as RecyclerView
        TestApi.waitUntil { pages.findViewHolderForAdapterPosition(position) != null }
        return pages.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun click(activity: FragmentActivity, position: Int, button: Int) =
        page(activity, position).findViewById<View>(button).performClick()

    private fun likeIcon(activity: FragmentActivity, position: Int) =
        shadowOf(page(activity, position).findViewById<ImageView>(R.id.likeIv).drawable).createdFromResId

    private fun itemCount(activity: FragmentActivity) = activity.findViewById<ViewPager2>(R.id.viewPager).adapter?.itemCount

    /**
     * Binding port 0 and closing the socket gives a port with no listener.
     */
    private fun closedPort() = ServerSocket(0).use { it.localPort }

    @Test
    fun aListOpensOnItsIndexAndALikeTogglesWhatTheStoreHolds() {
        // Setting 102 beforehand makes page 1 open with the pressed icon; each later click must
        // flip both the icon and tC.c.b("102").
        tC.c.a("102")
        val activity = open(listOf(image(101, "scenery_1"), image(102, "scenery_2"), image(201, "anime_1")), 1)
        TestApi.waitUntil { activity.currentPosition == 1 }
        assertEquals(1, activity.findViewById<ViewPager2>(R.id.viewPager).currentItem)
        assertEquals(R.mipmap.wallpaper_ic_detail_like_pressed, likeIcon(activity, 1))
        click(activity, 1, R.id.likeIv)
        TestApi.waitUntil { likeIcon(activity, 1) == R.mipmap.wallpaper_ic_detail_like_normal }
        assertFalse(tC.c.b("102"))
        click(activity, 1, R.id.likeIv)
        TestApi.waitUntil { likeIcon(activity, 1) == R.mipmap.wallpaper_ic_detail_like_pressed }
        assertTrue(tC.c.b("102"))
    }

    @Test
    fun withoutAListTheDynamicCategoryArrivesAndPlaysMutedAndLooping() {
        val activity = open(null)
        // Page 0's video container must end up holding a VideoView that is playing, muted and
        // looping.
        TestApi.waitUntil { itemCount(activity) == 4 }
        val container = page(activity, 0).findViewById<ViewGroup>(R.id.videoContainerLayout)
        TestApi.waitUntil { container.getChildAt(0) is VideoView<*> }
        val player = container.getChildAt(0) as VideoView<*>
        assertTrue(player.isPlaying())
        assertTrue(player.isMute())
        assertTrue(player.isLooping())
    }

    @Test
    fun aFailedFetchShowsTheErrorPageWhoseRetryFetchesAgain() {
        val port = closedPort()
        // The app is repointed before the activity opens, so the first fetch fails and
        // emptyDataLayout shows; starting the server on that port then lets retry load the four
        // items.
        Startup.start(AppConfig.Provider { "http://127.0.0.1:$port/" }, 0)
        val activity = open(null)
        val error = activity.findViewById<View>(R.id.emptyDataLayout)
        TestApi.waitUntil { error.visibility == View.VISIBLE }
        val server = WallpaperApiServer.start(port)
        error.findViewById<Button>(R.id.retryBtn).performClick()
        TestApi.waitUntil { itemCount(activity) == 4 }
        server.stop()
        assertEquals(View.GONE, error.visibility)
    }

    @Test
    fun downloadAndSaveWriteTheirFilesAndApplyingAVideoOpensTheLiveWallpaperPicker() {
        // With storage granted the download goes ahead;
        // aDeniedStoragePermissionShowsTheSettingsDialog covers the denial.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = open(listOf(image(101, "scenery_1"), video))
        val downloaded = File(cE.c.a(app), "scenery_1.png")
        val saved = File(bE.a(app), bE.b(base + "files/scenery_1.png"))
        // Deleting both files first means a nonzero length can only come from this run's download
        // and save.
        downloaded.delete()
        saved.delete()
        click(activity, 0, R.id.downIv)
        TestApi.waitUntil { downloaded.length() > 0 }
        // The expected toast is the app's message for a successful save to the album.
        TestApi.waitUntil { ShadowToast.getTextOfLatestToast() == "保存至相册成功" }
        click(activity, 0, R.id.downTv)
        TestApi.waitUntil { saved.length() > 0 }
        // Jumps to page 1, the video item, without smooth scrolling.
        activity.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(1, false)
        click(activity, 1, R.id.setIv)
        assertLiveWallpaperPickerOpened(activity)
    }

    @Test
    fun aDeniedStoragePermissionShowsTheSettingsDialog() {
        val activity = open(listOf(image(101, "scenery_1")))
        click(activity, 0, R.id.downIv)
        // Clicking download without the permission must add exactly one dI.PermissionFragment;
        // handing it a denial for WRITE_EXTERNAL_STORAGE must leave a dialog showing.
        val request = activity.supportFragmentManager.fragments.filterIsInstance<dI.PermissionFragment>().single()
        request.onRequestPermissionsResult(0, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun sharingToWeChatWithoutWeChatToasts() {
        val activity = open(listOf(image(101, "scenery_1")))
        click(activity, 0, R.id.shareIv)
        TestApi.waitUntil { ShareDialog.b().isAdded }
        // The dialog's root holds the share buttons; clicking the one with this label must toast
        // that its app is not installed, as none is under Robolectric.
        val buttons = ShareDialog.b().requireView() as ViewGroup
        (0 until buttons.childCount).map { buttons.getChildAt(it) as Button }.first { it.text == "微信" }.performClick()
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theUnlockAdFailsWithAToastAndOnlyItsCompletedVideoUnlocks() {
        val activity = open(listOf(image(101, "scenery_1")))
        TestApi.waitUntil { activity.currentPosition == 0 }
        // The expected toast is the app's message that the video failed to load, try again later.
        activity.handleUnLockClick()
        TestApi.waitUntil { ShadowToast.getTextOfLatestToast() == "视频加载失败, 请稍后再试" }
        uC.g.a(true)
        // Closing the ad must leave image 101 locked as uC.g.a reports it, while a completed video
        // must unlock it.
        activity.onAdClosed(AdInfoModel("bizhi_lock", null))
        assertFalse(uC.g.a("101", uC.g.b()))
        activity.onAdVideoComplete(AdInfoModel("bizhi_lock", null))
        assertTrue(uC.g.a("101", uC.g.b()))
    }

    private fun assertLiveWallpaperPickerOpened(activity: FragmentActivity) {
        var picker: Intent? = null
        // nextStartedActivity removes each intent it returns, so the first non-null one is
        // captured inside the lambda instead of read again afterwards.
        TestApi.waitUntil { shadowOf(activity).nextStartedActivity?.also { picker = it } != null }
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker!!.action)
        val component = picker!!.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)
        // The picker must name WallpaperDynamicService as the live wallpaper to set.
        assertEquals(WallpaperDynamicService::class.java.name, component!!.className)
    }

    @Test
    fun theFragmentInTheContainerFetchesLikesAndAppliesAVideo() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val intent = Intent(app, FragmentContainerActivity::class.java).putExtra("tag", "WallpaperImageDetailFragment")
        val activity = Robolectric.buildActivity(FragmentContainerActivity::class.java, intent).setup().get()
        // The fragment fetches the items itself, so position 0 is id 301, a video.
        TestApi.waitUntil { itemCount(activity) == 4 }
        // The start state is read rather than assumed, and one click must invert it at once, with
        // no waiting.
        val liked = tC.c.b("301")
        click(activity, 0, R.id.likeIv)
        assertEquals(!liked, tC.c.b("301"))
        click(activity, 0, R.id.setIv)
        assertLiveWallpaperPickerOpened(activity)
    }
}
