/*
 * Shows a swipeable pager of wallpaper items, taken either from a "list" extra in the launching
 * intent or from the presenter, and runs like, download, save, share, unlock and apply actions on
 * the item at currentPosition. Selecting a page updates currentPosition. For a dynamic item, it
 * moves a single shared VideoView into that page's holder; otherwise it releases the player.
 * Actions that write storage first go through a permission request and run an action object once
 * it is granted. A locked item becomes unlocked only when a rewarded ad from the "bizhi_lock"
 * position finishes playing. initV must run before the lifecycle, pager and action methods,
 * because it creates the adapter, permission requester and player they use.
 */
package com.pelvivel.beauty.wallpaper.ui.detail

import android.Manifest
import android.animation.ValueAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout

import androidx.viewpager2.widget.ViewPager2

import com.adlib.model.AdInfoModel
import com.adlib.model.AdRequestParams
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.dueeeke.videoplayer.ijk.IjkPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.pelvivel.base.activity.AppBaseActivity
import com.pelvivel.beauty.ad.mvp.presenter.AdPresenter
import com.pelvivel.beauty.wallpaper.R
import com.pelvivel.beauty.wallpaper.adapter.DetailAdapter
import com.pelvivel.beauty.wallpaper.entity.Pagination
import com.pelvivel.beauty.wallpaper.entity.WallpaperImage
import com.pelvivel.beauty.wallpaper.presenter.WallpaperDetailPresenter
import com.pelvivel.beauty.wallpaper.service.WallpaperDynamicService
import com.pelvivel.beauty.wallpaper.widgets.ProgressDialog
import com.pelvivel.beauty.wallpaper.widgets.ShareDialog
import com.pelvivel.beauty.wallpaper.widgets.refresh.TikTokController

import javax.inject.Inject

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.wallpaper_activity_detail.*

import unnamed.DownloadProgressListener
import unnamed.SetWallpaperRunnable
import unnamed.Dx
import unnamed.AdModule
import unnamed.PlayerStateListener
import unnamed.AdInfoChecker
import unnamed.Logger
import unnamed.WH
import unnamed.Stats
import unnamed.AdContract
import unnamed.AdCallbacks
import unnamed.Zy
import unnamed.WallpaperDetailContract
import unnamed.bE
import unnamed.cE
import unnamed.dI
import unnamed.fE
import unnamed.gE
import unnamed.gx
import unnamed.DaggerWallpaperComponent
import unnamed.LoadingHelper
import unnamed.kE
import unnamed.StoragePermissionCallback
import unnamed.ShareDynamicTarget
import unnamed.PreloadManager
import unnamed.NetUtils
import unnamed.ShareResultLogger
import unnamed.oJ
import unnamed.oz
import unnamed.ShareBitmapTarget
import unnamed.DownloadAndSetAction
import unnamed.tC
import unnamed.DownloadToAlbumAction
import unnamed.uC
import unnamed.DownloadToDownloadAction
import unnamed.DetailStatusBar
import unnamed.ww
import unnamed.DetailItemViewClickListener
import unnamed.ToastUtil
import unnamed.SettingsConfirmCallback
import unnamed.AppComponent

/**
 * Registered as an ARouter route, so callers open it by path and may pass the "list" and
 * "currentIndex" extras that initV reads.
 */
@Route(path = "/wallpaper/detail")
class WallpaperDetailActivity : AppBaseActivity<WallpaperDetailPresenter>(), WallpaperDetailContract.View, AdContract.View {

    /**
     * Filled by the Dagger injection in setupActivityComponent. If it is still null, requestAd's
     * safe call skips the ad request without any error.
     */
    @Inject
    @JvmField
    var adPresenter: AdPresenter? = null
    /**
     * Backing list for the adapter. It is replaced as a whole, from the intent extra or from a
     * successful response, and is never appended to.
     */
    var dataFromOut: List<WallpaperImage> = arrayListOf()
    private lateinit var adapter: DetailAdapter
    /**
     * Created in initV. onDestroy calls its a(), so initV must have run before the activity is
     * destroyed.
     */
    private lateinit var permissionsRequester: dI
    /**
     * One player for the whole pager. startPlay moves it between page containers instead of
     * creating one per page.
     */
    private lateinit var videoView: VideoView<IjkPlayer>
    /**
     * -1 means no page has been selected yet. sendShareAction and setImagePaper compare against -1
     * and the list size directly, while the other handlers rely on adapter.hasItem.
     */
    var currentPosition = -1
    /**
     * Page to show first, read from the "currentIndex" extra with a default of 0.
     */
    var fromIndex = -1
    private var tikTokController: TikTokController? = null
    /**
     * Set to true only when the intent has no "list" extra. It picks the page ids that onStart and
     * onStop report.
     */
    private var isDynamic: Boolean = false
    private val progressListener = DownloadProgressListener(this)

    override
    /**
     * Builds the component with an AdModule bound to this activity, so ad results come back to the
     * AdContract.View methods below, and injects fields such as adPresenter.
     */
    fun setupActivityComponent(appComponent: AppComponent) {
        DaggerWallpaperComponent.builder().appComponent(appComponent).adModule(AdModule(this)).activity(this).build().inject(this)
    }

    override
    /**
     * Supplies the layout id; the synthetic view references such as viewPager and lottieView
     * depend on this layout.
     */
    fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.wallpaper_activity_detail
    }

    override
    /**
     * initV comes first because it creates the adapter and player. showFirstMask only touches the
     * guide overlay.
     */
    fun initData(savedInstanceState: Bundle?) {
        initV()
        showFirstMask()
    }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate so that the window already exists when the status bar is made
        // transparent.
        DetailStatusBar.setTransparent(this)
    }

    override
    fun onStart() {
        // Reports a page start that pairs with the page end in onStop, using the video or image
        // page id chosen by isDynamic.
        super.onStart()
        if (isDynamic) {
            Stats.Tracker.onPageStart(Stats.Event.VIDEO_DETAIL.pageId())
        } else {
            Stats.Tracker.onPageStart(Stats.Event.IMAGE_DETAIL.pageId())
        }
    }

    override
    fun onStop() {
        super.onStop()
        if (isDynamic) {
            Stats.Tracker.onPageEnd(Stats.Event.VIDEO_DETAIL.pageId())
        } else {
            Stats.Tracker.onPageEnd(Stats.Event.IMAGE_DETAIL.pageId())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player, then calls a() on the permission requester and dismisses any open
        // settings dialog, so none of them outlive the activity.
        videoView.release()
        permissionsRequester.a()
        dismissGotoSettingsDialog()
    }

    override
    fun showMessage(s: String) {
        LoadingHelper.showMessage(this, s)
    }

    override
    fun showNoData() {
        LoadingHelper.showNoData(this)
    }

    /**
     * Reads the intent extras and builds the adapter, ad config, permission requester and player
     * before any data is bound. initData needs all of these in place.
     */
    private fun initV() {

        val serializableExtra = intent.getSerializableExtra("list")

        fromIndex = intent.getIntExtra("currentIndex", 0)

        adapter = DetailAdapter(this)
        titleLeftIv.setOnClickListener {
            finish()
        }

        initADConfig()
        permissionsRequester = dI(this)
        initVideoPlayer()

        // No passed list means the page loads its own data. Those items are treated as the video
        // variant for page tracking.
        if (serializableExtra == null) {
            isDynamic = true
            requestData()
        } else {
            dataFromOut = serializableExtra as MutableList<WallpaperImage>
            initData()
        }
    }

    private fun initADConfig() {
        val adConfigEntity = Dx.a("bizhi_lock")
        // An ad is requested with caching on only when ww.a() is true and Dx.a returns non-null
        // for this position. Otherwise the code logs and calls uC.g.a(false).
        if (ww.a() && adConfigEntity != null) {
            requestAd(true)
        } else {
            Logger.e("壁纸详情页:广告配置获取失败")
            uC.g.a(false)
        }
    }

    private fun requestData() {
        // Each call builds a fresh Pagination of 50. Because the response replaces dataFromOut, a
        // retry reloads rather than adds to the list.
        val pageSize = 50
        mPresenter?.requestData(Pagination<WallpaperImage>(pageSize))
    }

    /**
     * 初始化播放器
     */
    private fun initVideoPlayer() {
        // Created once and not attached to any view here. startPlay inserts it into the selected
        // page's container.
        videoView = VideoView(this)
        val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        videoView.layoutParams = params
        // Attached once to the player. startPlay adds each selected holder's control view to this
        // same controller.
        tikTokController = TikTokController(this)
        // The player starts muted and loops, and its state changes are reported through PlayerStateListener in
        // startPlay.
        videoView.setVolume(0f, 0f)
        // Center crop fills the full-screen container. The video may be trimmed at the edges
        // instead of letterboxed.
        videoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP)
        videoView.setLooping(true)
        videoView.setVideoController(tikTokController)
    }

    private fun downloadFileToAlbum(url: String?) {
        // An empty or null url returns silently. With no connection, a toast is shown and no
        // permission request is made.
        if (url.isNullOrEmpty()) {
            return
        }
        if (!NetUtils.isConnected()) {
            ToastUtil.show("网络连接失败")
            return
        }
        // The save to the album runs only after storage permission is granted.
        checkPermission(DownloadToAlbumAction(this, url))
    }

    fun downloadFileToDownload(url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        if (!NetUtils.isConnected()) {
            ToastUtil.show("网络连接失败")
            return
        }
        // Same guards as downloadFileToAlbum, but the action saves to the download target.
        checkPermission(DownloadToDownloadAction(this, url))
    }

    /**
     * 下载并设为壁纸
     */

    private fun downloadAndSet(url: String) {
        // Wraps the download-and-set step in the same storage permission check. Unlike the other
        // two download helpers, this path has no url or network guard.
        checkPermission(DownloadAndSetAction(this, url))
    }

    /**
     * 检查权限
     */
    private fun checkPermission(onGranted: () -> Unit) {
        // StoragePermissionCallback receives the action and the activity. Denial is handled by
        // onRequestPermissionsFailed.
        permissionsRequester.a(StoragePermissionCallback(this, onGranted), Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    fun onRequestPermissionsFailed(permissions: List<String>?) {
        // Only WRITE_EXTERNAL_STORAGE is acted on, and other denied permissions are ignored. Each
        // such entry builds a new WH dialog that replaces the stored one.
        permissions?.forEach {
            when (it) {
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                    Logger.d(TAG, "failed:WRITE_EXTERNAL_STORAGE")
                    storageGotoSettingsDialog = WH(this, it)
                    storageGotoSettingsDialog?.a(SettingsConfirmCallback())
                    storageGotoSettingsDialog?.d()
                }
            }
        }
    }

    /**
     * Works on the item at currentPosition and returns when there is none, for example when
     * currentPosition is still -1.
     */
    fun handleLikeClick() {
        Logger.d(TAG, "handleLikeClick")
        if (!adapter.hasItem(currentPosition)) {
            return
        }
        adapter.getItem(currentPosition).let {
            // The like flag is toggled locally first. Only a like, not an unlike, is reported to
            // stats.
            it.isLiked = !it.isLiked
            if (it.isLiked) {
                //统计-喜欢
                Stats.Tracker.onEvent(
                        Stats.Action.CLICK.code(),
                        Stats.Tracker.withLabel(Stats.Event.LIKE.eventCode(), gE.a.a(it.imageUrl)),
                        Stats.Key.LIKE.eventName()
                )
                // A like passes the item's uniqueId to tC.c.a, and an unlike passes it to tC.c.c.
                tC.c.a(it.uniqueId)
            } else {
                tC.c.c(it.uniqueId)
            }
        }
    }

    /**
     * For an unlocked item, the video url is used when the item is dynamic and the image url
     * otherwise. A locked item only gets a toast.
     */
    fun handleDownClick() {
        if (!adapter.hasItem(currentPosition)) {
            return
        }
        adapter.getItem(currentPosition).let {
            if (it.isUnlocked()) {
                Logger.d(TAG, "调用下载")
                if (it.isDynamic) {
                    downloadFileToDownload(it.videoUrl)
                } else {
                    downloadFileToDownload(it.imageUrl)
                }
            } else {
                ToastUtil.show(R.string.wallpaper_tip_unlock)
            }
            // The click is reported whether or not the item is unlocked, using the name that
            // gE.a.a derives from downloadUrl.
            val name = gE.a.a(it.downloadUrl)
            if (it.isDynamic) {
                Stats.Tracker.onEvent(
                        Stats.Action.CLICK.code(),
                        Stats.Event.VIDEO_DOWN.eventCode(),
                        name,
                        Stats.Key.VIDEO_DOWN.eventName()
                )
            } else {
                Stats.Tracker.onEvent(
                        Stats.Action.CLICK.code(),
                        Stats.Event.IMAGE_DOWN.eventCode(),
                        name,
                        Stats.Key.IMAGE_DOWN.eventName()
                )
            }
        }
    }

    /**
     * Opens the share dialog only for unlocked items. As with download, the share click is counted
     * even when the item is locked.
     */
    fun handleShare() {
        if (!adapter.hasItem(currentPosition)) {
            return
        }
        adapter.getItem(currentPosition).let {
            if (it.isUnlocked()) {
                showShareDialog()
            } else {
                ToastUtil.show(R.string.wallpaper_tip_unlock)
            }
            val name = gE.a.a(it.downloadUrl)
            if (it.isDynamic) {
                Stats.Tracker.onEvent(
                        Stats.Action.CLICK.code(),
                        Stats.Event.VIDEO_SHARE.eventCode(),
                        name,
                        Stats.Key.VIDEO_SHARE.eventName()
                )
            } else {
                Stats.Tracker.onEvent(
                        Stats.Action.CLICK.code(),
                        Stats.Event.IMAGE_SHARE.eventCode(),
                        name,
                        Stats.Key.IMAGE_SHARE.eventName()
                )
            }
        }
    }

    /**
     * 显示分享弹窗
     */
    private fun showShareDialog() {
        // The chosen share type from the dialog flows into sendShareAction, which checks it before
        // downAndShare runs.
        ShareDialog.b().setOnShareClickListener { position ->
            sendShareAction(position)
        }
        ShareDialog.b().show(supportFragmentManager, "share")
    }

    fun sendShareAction(shareType: Int) {
        // Bounds check by hand. For example, with 3 items a currentPosition of 3 fails because 3 >
        // 2, and the method returns without sharing.
        if (currentPosition == -1 || currentPosition > adapter.data.size - 1) {
            return
        }
        // Types 1 and 2 need oJ.c to pass and type 5 needs oJ.b; otherwise a toast names the
        // missing app and nothing is shared. Other types skip both checks.
        if ((shareType == 1 || shareType == 2) && !oJ.c(this)) {
            ToastUtil.show("未安装微信")
            return
        }
        if (shareType == 5 && !oJ.b(this)) {
            ToastUtil.show("未安装QQ")
            return
        }
        downAndShare(shareType)
    }

    private fun dismissGotoSettingsDialog() {
        storageGotoSettingsDialog?.a()
    }

    /**
     * Holds the most recent go-to-settings dialog. It stays null until storage permission is
     * denied.
     */
    private var storageGotoSettingsDialog: WH? = null


    /**
     * 壁纸详情页直接跳转下载分享，这里处理逻辑
     * @param shareType 1、2 需要微信，5 需要QQ
     */
    private fun downAndShare(shareType: Int) {
        Logger.log("下载并分享")
        if (!adapter.hasItem(currentPosition)) {
            return
        }
        adapter.getItem(currentPosition).let {
            if (it.isDynamic) {
                ProgressDialog.a(supportFragmentManager)
                val width: Int = bE.a.c(this@WallpaperDetailActivity)
                val height: Int = bE.a.a(this@WallpaperDetailActivity)
                if (!gx.a(this@WallpaperDetailActivity)) {
                    return
                }
                // The bitmap is center-cropped, and the values held in width and height are passed
                // to the target twice.
                Glide.with(this@WallpaperDetailActivity).asBitmap()
                        .centerCrop()
                        .load(it.imageUrl)
                        .into(ShareDynamicTarget(this@WallpaperDetailActivity, it, shareType, width, height, width, height))
            } else {
                // cE.c.d decides whether the image is shared from a file. The file is found
                // through oz.a.a and then cE.c.b.
                val isImgInLocal = cE.c.d(it.imageUrl)
                if (isImgInLocal) {
                    Logger.log("直接从文件分享")
                    val localImgUrl = oz.a.a(it.imageUrl)
                    val file = cE.c.b(localImgUrl)
                    kE.b.a(this@WallpaperDetailActivity, file, shareType, ShareResultLogger)
                } else {
                    ProgressDialog.a(supportFragmentManager)
                    val width: Int = bE.a.c(this@WallpaperDetailActivity)
                    val height: Int = bE.a.a(this@WallpaperDetailActivity)
                    if (!gx.a(this@WallpaperDetailActivity)) {
                        return
                    }
                    Glide.with(this@WallpaperDetailActivity).asBitmap()
                            .centerCrop()
                            .load(it.imageUrl)
                            .into(ShareBitmapTarget(this@WallpaperDetailActivity, shareType, width, height, width, height))
                }
            }
        }
    }

    fun toastSaveDownloadSuccess() {
        ToastUtil.show("保存至相册成功")
        // Tells the adapter that the current position was saved, so its page can reflect the new
        // state.
        adapter.notifySaved(currentPosition)
    }

    fun toastSaveAlbumSuccess() {
        ToastUtil.show("保存至相册成功")
        adapter.notifySaved(currentPosition)
    }

    private fun handlePageSelected(position: Int) {
        // currentPosition is updated even when the position has no item, so later handlers see the
        // new index and return early.
        currentPosition = position
        if (!adapter.hasItem(currentPosition)) {
            return
        }
        val item = adapter.getItem(position)
        if (item.isDynamic) {
            startPlay(position)
        } else {
            stopPlay()
        }
    }

    /**
     * 设置动态壁纸
     */
    private fun setVideoPaper(filePath: String) {
        // Passes the downloaded file's path to WallpaperDynamicService.a, then hides the loading
        // view at once.
        WallpaperDynamicService.a(this, filePath)
        hideLoading()
    }

    /**
     * 设置图片壁纸
     */
    private fun setImagePaper(task: Zy) {
        // A task with no file ends in a NullPointerException.
        val file = task.d() ?: throw NullPointerException()
        Logger.d(TAG, "file:${file.absolutePath}")
        ProgressDialog.a(supportFragmentManager)
        // The wallpaper is set by SetWallpaperRunnable on a separate thread, so the UI thread does
        // not block on it.
        val thread = Thread(SetWallpaperRunnable(this, file), "\u200bcom.geek.beauty.wallpaper.ui.detail.WallpaperDetailActivity")
        thread.start()
        // Hides loading after a fixed 800 ms, whether or not the thread has finished. The block
        // then only logs the current item's url if currentPosition is still in range.
        viewPager.postDelayed({
            hideLoading()
            if (currentPosition == -1 || currentPosition > adapter.data.size - 1) {
                return@postDelayed
            }
            adapter.getItem(currentPosition).let {
                Logger.d(TAG, "successUrl:${it.imageUrl}")
            }
        }, 800L)
    }

    /**
     * Chooses the dynamic or still path by the current item. For a dynamic item whose task has no
     * file, nothing happens.
     */
    fun setImageToPaper(task: Zy) {
        if (!adapter.hasItem(currentPosition)) {
            return
        }
        adapter.getItem(currentPosition).let {
            if (it.isDynamic) {
                val path = task.d()?.absolutePath

                path?.let { setVideoPaper(it) }
            } else {
                setImagePaper(task)
            }
        }
    }

    private fun startPlay(position: Int) {
        // A null holder means that page's view is not bound yet. tryToTrigger, run through the
        // adapter's item-changed callback, is a second way to reach startPlay later.
        val holder = adapter.getHolder(position)
        Logger.d(TAG, "startPlay $position, holder is null: ${holder == null}")
        if (holder == null) {
            return
        }
        // The previous playback is released and the view is detached from its old parent, since a
        // view can have only one parent at a time.
        videoView.release()
        (videoView.parent as? FrameLayout)?.removeView(videoView)
        adapter.getItem(position).apply {
            // PreloadManager maps the item's videoUrl to the url that is actually played.
            val playUrl = PreloadManager.getInstance(this@WallpaperDetailActivity).getPlayUrl(videoUrl)
            videoView.setUrl(playUrl)
        }
        tikTokController?.addControlComponent(holder.controlView, true)
        val container = holder.videoContainer
        // Index 0 puts the video beneath the container's other children, so overlays drawn by the
        // holder stay visible.
        container.addView(videoView, 0)
        videoView.setOnStateChangeListener(PlayerStateListener(this))
        videoView.start()
        // Volume is set to zero again after start, on top of the muting in initVideoPlayer.
        videoView.setVolume(0f, 0f)
    }

    private fun stopPlay() {
        // Release stops playback but leaves the view in its last container, so videoView.parent
        // stays non-null.
        videoView.release()
    }

    override fun onPause() {
        super.onPause()
        videoView.pause()
    }

    override
    fun onResume() {
        super.onResume()
        videoView.resume()
    }

    override fun showLoading() {
        LoadingHelper.showLoading(this)
    }

    override fun hideLoading() {
        LoadingHelper.hideLoading(this)
    }

    override fun onImageDataResponse(
            success: Boolean,
            pagination: Pagination<WallpaperImage>?,
            code: Int?,
            msg: String?
    ) {
        // On success, a null pagination or null data throws. An empty list is still bound and then
        // the error page is shown. On failure, only the error page is shown.
        super.onImageDataResponse(success, pagination, code, msg)
        if (success) {
            if (pagination == null) {
                throw NullPointerException()
            }
            dataFromOut = pagination.data ?: throw NullPointerException()
            initData()
            if (pagination.data?.isEmpty() == true) {
                showErrorPage(true)
            }
        } else {
            showErrorPage(true)
        }
    }

    private fun initData() {

        // Rebinds the adapter and pager with dataFromOut. A retry calls this again through
        // onImageDataResponse.
        adapter.setData(dataFromOut)
        // A retry runs this again on the same pager, which keeps the page callback it already has.
        val firstBind = viewPager.adapter == null
        viewPager.adapter = adapter
        // Keeps up to 3 pages bound on each side of the current one, so nearby holders exist when
        // startPlay looks them up.
        viewPager.offscreenPageLimit = 3
        if (firstBind) viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                handlePageSelected(position)
                Logger.d(TAG, "handlePageSelected:$position")
            }
        })
        // ViewPager2 limits the index to the adapter's range. For example, fromIndex 10 with 4
        // items lands on page 3, and an empty adapter keeps no selection.
        viewPager.setCurrentItem(fromIndex, false)
        // The item-changed hook sends the position to tryToTrigger, which can start playback once
        // a holder becomes available.
        adapter.setOnItemChanged {
            tryToTrigger(it)
        }

        adapter.onItemViewClickListener = DetailItemViewClickListener(this)
    }

    fun handleRetry() {
        // Hides the error page before requesting again. The next response decides whether it comes
        // back.
        showErrorPage(false)
        requestData()
    }

    /**
     * Starts an uncached ad request and reports the unlock click. The actual unlock happens later
     * in onAdVideoComplete.
     */
    fun handleUnLockClick() {
        Logger.log("加载广告进行解锁")
        if (!adapter.hasItem(currentPosition)) {
            return
        }
        requestUnlockPaper()
        adapter.getItem(currentPosition).let {
            val name = gE.a.a(it.downloadUrl)
            if (it.isDynamic) {
                Stats.Tracker.onEvent(
                        Stats.Action.CLICK.code(),
                        Stats.Event.VIDEO_UNLOCK.eventCode(),
                        name,
                        Stats.Key.VIDEO_UNLOCK.eventName()
                )
            } else {
                Stats.Tracker.onEvent(
                        Stats.Action.CLICK.code(),
                        Stats.Event.IMAGE_UNLOCK.eventCode(),
                        name,
                        Stats.Key.IMAGE_UNLOCK.eventName()
                )
            }
        }
    }

    fun handleApplyClick() {
        if (!adapter.hasItem(currentPosition)) {
            return
        }
        adapter.getItem(currentPosition).let {
            // An unlocked item downloads and sets its downloadUrl. A locked item starts the unlock
            // ad instead, and the apply click is counted in both cases.
            if (it.isUnlocked()) {
                Logger.d(TAG, "使用素材")
                downloadAndSet(it.downloadUrl!!)
            } else {
                requestUnlockPaper()
            }
            val name = gE.a.a(it.downloadUrl)
            if (it.isDynamic) {
                Stats.Tracker.onEvent(
                        Stats.Action.CLICK.code(),
                        Stats.Event.VIDEO_APPLY.eventCode(),
                        name,
                        Stats.Key.VIDEO_APPLY.eventName()
                )
            } else {
                Stats.Tracker.onEvent(
                        Stats.Action.CLICK.code(),
                        Stats.Event.IMAGE_APPLY.eventCode(),
                        name,
                        Stats.Key.IMAGE_APPLY.eventName()
                )
            }
        }
    }

    fun handleSaveClick() {
        Logger.d(TAG, "保存到本地相册")
        if (!adapter.hasItem(currentPosition)) {
            return
        }
        adapter.getItem(currentPosition).let {
            // A locked item only gets a toast. An unlocked one is saved to the album through the
            // permission-guarded download.
            if (it.isUnlocked()) {
                downloadFileToAlbum(it.downloadUrl)
            } else {
                ToastUtil.show(R.string.wallpaper_tip_unlock)
            }
            val name = gE.a.a(it.downloadUrl)
            if (it.isDynamic) {
                Stats.Tracker.onEvent(
                        Stats.Action.CLICK.code(),
                        Stats.Event.VIDEO_SAVE.eventCode(),
                        name,
                        Stats.Key.VIDEO_SAVE.eventName()
                )
            } else {
                Stats.Tracker.onEvent(
                        Stats.Action.CLICK.code(),
                        Stats.Event.IMAGE_SAVE.eventCode(),
                        name,
                        Stats.Key.IMAGE_SAVE.eventName()
                )
            }
        }
    }

    fun tryToTrigger(position: Int) {
        Logger.d(TAG, "tryToTrigger： $position")
        // Checks currentPosition but reads the item at the position it was given.
        if (!adapter.hasItem(currentPosition)) {
            return
        }
        val item = adapter.getItem(position)

        if (!item.isDynamic) {
            stopPlay()
        } else {
            // An attached player counts as already playing, so startPlay is skipped. This still
            // holds after stopPlay, because release does not detach the view.
            if (videoView.parent != null) {
                return
            }
            startPlay(position)
        }
    }

    private fun showErrorPage(visible: Boolean) {
        Logger.log("showErrorPage:" + visible)
        emptyDataLayout.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            // The retry listener is set again each time the page is shown, replacing the earlier
            // one.
            emptyDataLayout.findViewById<Button>(R.id.retryBtn)
                    .setOnClickListener {
                        handleRetry()
                    }
        }
    }

    private fun showFirstMask() {
        val maskLayout: View = findViewById<ViewGroup>(R.id.mastLayout)
        // The guide overlay shows only when fE.c.b() is true. A tap hides it, and the animation
        // restarts endlessly until then.
        if (fE.c.b()) {
            maskLayout.visibility = View.VISIBLE
            maskLayout.setOnClickListener {
                maskLayout.visibility = View.GONE
            }
            lottieView.setAnimation("guide/wallpaper_guide.json")
            lottieView.repeatMode = ValueAnimator.RESTART
            lottieView.repeatCount = ValueAnimator.INFINITE
            lottieView.playAnimation()
        } else {
            maskLayout.visibility = View.GONE
        }
    }

    private fun onPaperUnlocked() {
        if (!adapter.hasItem(currentPosition)) {
            return
        }
        adapter.getItem(currentPosition).let {
            // Unlocks whatever item is current when the ad finishes, so a swipe during the ad
            // unlocks the new page.
            uC.g.a(it.uniqueId)
        }
    }

    private fun requestUnlockPaper() {
        requestAd(false)
    }

    /**
     * The same "bizhi_lock" position is used in two ways: caching on at startup in initADConfig,
     * and caching off when the user asks to unlock.
     */
    private fun requestAd(cache: Boolean) {
        val builder = AdRequestParams.Builder()
                .setAdPosition("bizhi_lock")
                .setCache(cache)
                .setActivity(this)
        val adRequestParams = AdRequestParams(builder)
        adPresenter?.showAd(adRequestParams)
    }

    override fun onAdLoadSuccess(adInfoModel: AdInfoModel?) {
        // Results for other ad positions are ignored here.
        if (AdInfoChecker.isPosition(adInfoModel, "bizhi_lock")) {
            Logger.d(TAG, "广告加载成功")
        }
    }

    override fun onAdLoadFailed(adPosition: String?, errorCode: String?, errorMsg: String?) {

        // Only a failure at this position shows the retry-later toast.
        if (TextUtils.equals(adPosition, "bizhi_lock")) {
            Logger.d(TAG, "广告加载失败")
            ToastUtil.show("视频加载失败, 请稍后再试")
        }
    }

    override fun onAdTick(tick: Long) {
        AdCallbacks.onAdTick(this, tick)
    }

    /**
     * Closing the ad does not unlock anything. Only onAdVideoComplete leads to onPaperUnlocked.
     */
    override fun onAdClosed(adInfoModel: AdInfoModel?) {
        AdCallbacks.onAdClosed(this, adInfoModel)
        if (AdInfoChecker.isPosition(adInfoModel, "bizhi_lock")) {
            Logger.d(TAG, "广告关闭")
        }
    }

    override fun onAdClicked(adInfoModel: AdInfoModel?) {
        AdCallbacks.onAdClicked(this, adInfoModel)
    }

    override fun onAdIdInitComplete(success: Boolean) {
        AdCallbacks.onAdIdInitComplete(this, success)
    }

    override fun onAdVideoComplete(adInfoModel: AdInfoModel?) {
        AdCallbacks.onAdVideoComplete(this, adInfoModel)
        // A finished video ad at this position unlocks the current item through onPaperUnlocked.
        if (AdInfoChecker.isPosition(adInfoModel, "bizhi_lock")) {
            Logger.d(TAG, "视频播放完成，进行解锁")
            onPaperUnlocked()
        }
    }

}
