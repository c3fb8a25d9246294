/*
 * Shows a full-screen pager of wallpapers. It requests one page of items from the presenter and
 * binds them into a ViewPager2 through DetailAdapter. Clicks on item buttons go to apply, share,
 * download, save, like, unlock and retry handlers. A single muted, looping VideoView is created
 * once and moved into the holder of whichever dynamic item is selected, and static items release
 * it. Every handler acts on currentPosition, which handlePageSelected sets. Unlocking runs a
 * rewarded ad at position "bizhi_lock", and apply, save and download each pass a
 * WRITE_EXTERNAL_STORAGE permission check before fetching and copying the file.
 */
package com.pelvivel.beauty.wallpaper.ui

import android.Manifest
import android.animation.ValueAnimator
import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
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
import com.bumptech.glide.request.transition.Transition
import com.dueeeke.videoplayer.ijk.IjkPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.pelvivel.base.fragment.LazyLoadAppFragment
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

import java.io.File

import javax.inject.Inject

import kotlinx.android.synthetic.main.wallpaper_fragment_detail.*

import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable

import unnamed.Dx
import unnamed.AdModule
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
import unnamed.PreloadManager
import unnamed.ShareResultLogger
import unnamed.NetUtils
import unnamed.oJ
import unnamed.oz
import unnamed.tC
import unnamed.uC
import unnamed.ww
import unnamed.ToastUtil
import unnamed.AppComponent

@Route(path = "/wallpaper/fragment/image")
class WallpaperDetailFragment : LazyLoadAppFragment<WallpaperDetailPresenter>(), WallpaperDetailContract.View, AdContract.View {
    /**
     * Filled by setupFragmentComponent through the Dagger component. It is nullable, so
     * requestAd's showAd call is skipped when no presenter was injected.
     */
    @Inject
    @JvmField
    @Nullable
    var adPresenter: AdPresenter? = null
    //destroy the player
    private fun stopPlay() {
        // Only release is called and the view is not detached, so videoView.parent stays set until
        // startPlay removes it from its FrameLayout.
        videoView.release()
    }

    private fun requestUnlockPaper() {
        // Differs from the preload in initADConfig only by passing false to setCache.
        requestAd(false)
    }

    private fun requestAd(preload: Boolean) {
        // The outcome comes back through this fragment's AdContract.View callbacks below, each of
        // which filters on the "bizhi_lock" position.
        val params = AdRequestParams(
            AdRequestParams.Builder().setAdPosition("bizhi_lock")
                .setCache(preload).setActivity(activity)
        )
        adPresenter?.showAd(params)
    }

    private fun requestData() {
        // This is the only data request. It runs on first load and on each retry, and the reply
        // arrives in onImageDataResponse.
        val pageSize = 50
        mPresenter?.requestData(Pagination(pageSize))

    }

    private fun initADConfig() {
        val adConfigEntity = Dx.a("bizhi_lock")
        // The ad is preloaded only when ww.a() is true and Dx.a("bizhi_lock") returns non-null.
        // Otherwise the failure is logged and uC.g.a(false) is called.
        if (ww.a() && adConfigEntity != null) {
            requestAd(true)
        } else {
            Logger.e("壁纸详情页:广告配置获取失败")
            uC.g.a(false)
        }
    }

    private fun initData() {
        // Runs after each successful response. The adapter gets the whole list before it is
        // attached, so setCurrentItem(fromIndex) has items to land on.
        adapter.setData(dataFromOut)

        // A retry runs this again on the same pager, which keeps the page callback it already has.
        val firstBind = viewPager.adapter == null
        viewPager.adapter = adapter
        // ViewPager2 keeps up to three pages on each side of the visible one bound, which affects
        // which holders adapter.getHolder can return to startPlay.
        viewPager.offscreenPageLimit = 3
        if (firstBind) viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                handlePageSelected(position)
                Logger.d(TAG, "handlePageSelected:$position")
            }
        })
        // Jumps without animation to the page the caller chose. A resulting page change runs
        // handlePageSelected, which sets currentPosition.
        viewPager.setCurrentItem(fromIndex, false)
        // A rebound item goes through tryToTrigger, which starts playback only when the shared
        // player is not already in a holder.
        adapter.setOnItemChanged {
            tryToTrigger(it)
        }

        adapter.onItemViewClickListener = DetailAdapter.OnItemViewClickListener {
            // The clicked id is mapped through tC.c.valueOf. A null result falls into the empty
            // null branch and the click is ignored.
            when (tC.c.valueOf(it)) {
                tC.c.VIEW_STUB_BTN_APPLY -> {
                    handleApplyClick()
                }
                tC.c.VIEW_STUB_BTN_SHARE -> {
                    handleShare()
                }
                tC.c.VIEW_STUB_BTN_DOWN -> {
                    handleDownClick()
                }
                tC.c.VIEW_STUB_BTN_BACK -> {
                    activity?.finish()
                }
                tC.c.VIEW_STUB_BTN_RETRY -> {
                    handleRetry()
                }
                tC.c.VIEW_STUB_IMG_LIKE -> {
                    handleLikeClick()
                }
                tC.c.VIEW_STUB_BTN_UNLOCK -> {
                    handleUnLockClick()
                }
                tC.c.VIEW_STUB_BTN_SAVE_ALBUM -> {
                    handleSaveClick()
                }
                null -> {}
            }
        }
    }

    private fun showErrorPage(show: Boolean) {
        Logger.log("showErrorPage:$show")
        mContext.let {
            // emptyDataLayout is shown or hidden. On each show the retry button's listener is set
            // again, replacing the earlier one.
            emptyDataLayout.visibility = if (show) View.VISIBLE else View.GONE
            if (show) {
                emptyDataLayout.findViewById<Button>(R.id.retryBtn).setOnClickListener {
                    handleRetry()
                }
            }
        }
    }

    private fun initV() {
        // The order matters. The adapter must exist before the data reply reaches initData, and
        // the player must exist before any page selection calls startPlay. initFetchData calls
        // this.
        adapter = DetailAdapter(mContext)
        initADConfig()
        permissionsRequester = dI(activity)
        initVideoPlayer()
        isDynamic = true
        requestData()

    }

    private fun initVideoPlayer() {
        videoView = VideoView<IjkPlayer>(mContext)
        videoView.layoutParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        tikTokController = TikTokController(mContext)
        // Zero on both channels mutes the player. startPlay applies the same volume again after
        // each start.
        videoView.setVolume(0f, 0.0f)
        videoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP)
        videoView.setLooping(true)
        videoView.setVideoController(tikTokController)
    }

    fun tryToTrigger(position: Int) {
        Logger.d(TAG, "tryToTrigger： $position")
        if (!adapter.hasItem(currentPosition)) return
        // For a dynamic item this returns early when the player already sits in some holder, so a
        // rebind does not restart playback. For a static item the player is released.
        if (adapter.getItem(position).isDynamic) {
            if (videoView.parent != null) {
                return
            }
            startPlay(position)
        } else {
            stopPlay()
        }
    }

    /**
     * 分享当前壁纸: 动态的加载封面后分享, 已有本地文件的直接分享文件, 其余加载图片后分享
     */
    private fun downAndShare(shareType: Int) {
        Logger.log("下载并分享")
        if (!adapter.hasItem(currentPosition)) return
        val item = adapter.getItem(currentPosition)
        if (item.isDynamic) {
            ProgressDialog.a(childFragmentManager)
            // The cover is loaded centre-cropped at width by height, and both sizes are passed
            // twice to kE.c.
            val width = bE.a.c(activity)
            val height = bE.a.a(activity)
            if (!gx.a(activity)) return

            // The cover bitmap is loaded first even when a local video file will be shared. The
            // bitmap itself is used only when that file check fails.
            Glide.with(this)
                .asBitmap()
                .centerCrop()
                .load(item.imageUrl)
                .into(object : kE.c(width, height, width, height) {

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {

                        dismissProgressDialog()
                        // The local file is found from videoUrl via oz.a.a and then cE.c.b. It is
                        // shared only when it exists with a length above zero.
                        val outFile = cE.c.b(oz.a.a(item.videoUrl))
                        Logger.log("分享一个动态的路径：" + outFile.absolutePath)

                        if (outFile.exists() && outFile.length() > 0) {
                            Logger.log("分享一个动态的: 直接分享")
                            activity?.let {
                                kE.b.a(it, outFile, shareType, object : kE.oa {
                                    override fun onResult(result: Int) {
                                        Logger.log("share result:$result")
                                    }
                                })
                            }

                            return
                        } else {
                            //如果文件不存在直接分享封面页面
                            Logger.log("分享一个动态的，但是文件不存: 放弃动态图片中途退出提示分享封面")
                            // With no usable local file, the loaded cover bitmap is shared.
                            activity?.let { kE.b.a(it, resource, shareType, ShareResultLogger) }
                            return
                        }
                    }

                    // On load failure the dialog is closed and a network toast is shown. Nothing
                    // is shared.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        dismissProgressDialog()
                        ToastUtil.show("网络不畅，详情请稍后重试")
                    }
                })
        } else {
            // When cE.c.d(imageUrl) is true, the stored copy is shared directly, with no network
            // load and no progress dialog.
            if (cE.c.d(item.imageUrl)) {
                Logger.log("直接从文件分享")
                val fileKey = oz.a.a(item.imageUrl)
                val from = cE.c.b(fileKey)
                activity?.let {
                    kE.b.a(it, from, shareType, object : kE.oa {
                        override fun onResult(result: Int) {
                            Logger.log("share result:$result")
                        }
                    })
                }
            } else {
                //其它情况
                ProgressDialog.a(childFragmentManager)
                val width = bE.a.c(activity)
                val height = bE.a.a(activity)
                if (!gx.a(activity)) return

                Glide.with(this)
                    .asBitmap()
                    .centerCrop()
                    .load(item.imageUrl)
                    .into(object : kE.c(width, height, width, height) {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            dismissProgressDialog()
                            activity?.let {
                                kE.b.a(it, resource, shareType, object : kE.oa {
                                    override fun onResult(result: Int) {
                                        Logger.log("share result:$result")
                                    }
                                })
                            }
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            dismissProgressDialog()
                            ToastUtil.show("网络不畅，详情请稍后重试")
                        }
                    })
            }
        }
    }

    private fun dismissGotoSettingsDialog() {
        // Does nothing when no denial has created a WH instance.
        storageGotoSettingsDialog?.a()
    }


    fun onRequestPermissionsFailed(notGrantedPermissions: List<String>?) {
        if (notGrantedPermissions == null) return
        // Only WRITE_EXTERNAL_STORAGE is handled, and other denied permissions are skipped. Each
        // denial stores a new WH in storageGotoSettingsDialog, replacing the earlier reference.
        // Its confirm callback is empty.
        notGrantedPermissions.forEach {
            when (it) {
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                    Logger.d(TAG, "failed:WRITE_EXTERNAL_STORAGE")
                    storageGotoSettingsDialog = WH(activity, it)
                    storageGotoSettingsDialog?.run {
                        a(object : WH.OnConfirmCallBack {
                            override fun confirmState() {
                            }
                        })
                        d()
                    }
                }
            }
        }
    }

    private fun setImagePaper(task: Zy) {
        val file = task.d()
        // The file is forced non-null with !!, so a task whose d() returns null throws here before
        // the dialog opens.
        Logger.d(TAG, "file:" + file!!.absolutePath)
        ProgressDialog.a(childFragmentManager)
        // setStream runs on a plain background thread, off the main thread. use closes the input
        // stream even if setStream throws.
        Thread(Runnable {
            file.inputStream().use {
                WallpaperManager.getInstance(mContext).setStream(it)
            }
        }).start()
        //当文件生成后, 会触发变化, 因此隐藏进度条在下一个页面
        viewPager.postDelayed({
            dismissProgressDialog()
        }, 800)
    }

    private fun setVideoPaper(filePath: String) {
        // The path goes to WallpaperDynamicService.a and the dialog closes straight away, with no
        // wait for a result.
        WallpaperDynamicService.a(mContext, filePath)
        dismissProgressDialog()
    }


    override fun onAdLoadSuccess(adInfoModel: AdInfoModel?) {
        // Only logs. The unlock itself waits for onAdVideoComplete.
        if (AdInfoChecker.isPosition(adInfoModel, "bizhi_lock")) {
            Logger.d(TAG, "广告加载成功")
        }
    }

    override fun onAdLoadFailed(adPosition: String?, errorCode: String?, errorMsg: String?) {
        // Failures for other positions are ignored here. Only "bizhi_lock" shows the toast.
        if (TextUtils.equals(adPosition, "bizhi_lock")) {
            Logger.d(TAG, "广告加载失败")
            ToastUtil.show("视频加载失败, 请稍后再试")
        }
    }


    /*
        广告关闭回调
     */
    override fun onAdClosed(adInfoModel: AdInfoModel?) {
        // The shared handling in AdCallbacks runs first, then the position-specific logging.
        AdCallbacks.onAdClosed(this, adInfoModel)
        if (AdInfoChecker.isPosition(adInfoModel, "bizhi_lock")) {
            Logger.d(TAG, "广告关闭")
        }
    }

    /*
        广告播放完毕回调
     */
    override fun onAdVideoComplete(adInfoModel: AdInfoModel?) {
        AdCallbacks.onAdVideoComplete(this, adInfoModel)
        if (AdInfoChecker.isPosition(adInfoModel, "bizhi_lock")) {
            Logger.d(TAG, "视频播放完成，进行解锁")
            // In this class only this callback calls onPaperUnlocked. onAdClosed just logs, so
            // closing the ad before the video completes unlocks nothing here.
            onPaperUnlocked()
        }
    }


    private fun onPaperUnlocked() {
        // The item used is whichever page is current when the ad completes, and its uniqueId is
        // passed to uC.g.a.
        if (!adapter.hasItem(currentPosition)) return
        val item = adapter.getItem(currentPosition)
        uC.g.a(item.uniqueId)

    }


    private fun checkPermission(action: () -> Unit) {
        // action runs only when the requester reports success. Denials go to
        // onRequestPermissionsFailed. permissionsRequester is lateinit and set in initV, so this
        // needs initV to have run.
        permissionsRequester.a(object : dI.dIRequestPermissionCallback {
            override fun OnRequestPermissionsFailed(list: List<String>?) {
                onRequestPermissionsFailed(list)
            }

            override fun onRequestPermissionSuccess() {
                action()
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }


    private fun downloadFileToAlbum(url: String?) {
        // A null or empty url returns silently. Without a connection the method toasts and returns
        // before any permission request.
        if(TextUtils.isEmpty(url)) return
        if(!NetUtils.isConnected()) {
            ToastUtil.show("网络连接失败")
            return
        }
        checkPermission {
            //把文件保存到相册
            activity?.let {
                ProgressDialog.a(childFragmentManager)
                // Cannot throw, because TextUtils.isEmpty already returned true for null and the
                // method returned.
                val realUrl = url!!
                bE.c(it, realUrl, object : bE.c(static = true) {
                    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                        Logger.log("保存到相册成功文件大小:${resource.length()}");
                        dismissProgressDialog()
                        val outFile = File(
                            bE.a(it),
                            bE.b(realUrl)
                        )
                        // overwrite = true replaces an earlier copy with the same name in
                        // bE.a(it). The progress dialog was already dismissed above, so an
                        // exception from the copy surfaces with no dialog open.
                        resource.copyTo(outFile, overwrite = true)
                        //清理开启下一次加载
                        bE.a(it)
                        bE.a(it, outFile)
                    }
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        dismissProgressDialog()
                        ToastUtil.show("网络不畅，详情请稍后重试")
                    }
                })
            }
        }
    }

    //下载到下载目录
    fun downloadFileToDownload(url: String?) {
        // Same guards as downloadFileToAlbum. The file name here comes from gE.a.a(url), while the
        // album path uses bE.b.
        if(TextUtils.isEmpty(url)) return
        if(!NetUtils.isConnected()) {
            ToastUtil.show("网络连接失败")
            return
        }
        checkPermission {
            activity?.let {
                ProgressDialog.a(childFragmentManager)
                bE.c(
                    it,
                    url,
                    object :
                        bE.c(static = true) {
                        override fun onResourceReady(
                            resource: File,
                            transition: Transition<in File>?
                        ) {
                            dismissProgressDialog()
                            val outFile = File(
                                bE.a(it),
                                gE.a.a(url)
                            )
                            // The fetched file is copied twice, into bE.a(it) and then into
                            // cE.c.a(it), each under the same gE.a.a(url) name and each
                            // overwriting.
                            resource.copyTo(outFile, overwrite = true)
                            //清理开启下一次加载
                            bE.a(it)
                            //下载的目录: 把文件从私有目录保存到下载目录
                            val downFile = File(
                                cE.c.a(it),
                                gE.a.a(url)
                            )
                            //直接复制
                            resource.copyTo(downFile, overwrite = true)
                            //核心通知文件媒体库的更新
                            it.sendBroadcast(
                                Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.parse("file://" + File(downFile.absolutePath))
                                )
                            )
                            //通知view页面已经缓存
                            toastSaveDownloadSuccess()

                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            dismissProgressDialog()
                            ToastUtil.show("网络不畅，详情请稍后重试")
                        }
                    })
            }
        }
    }

    /**
     * The progress dialog shown here is dismissed by setImagePaper's delayed call or by setVideoPaper,
     * not by the success path.
     */
    private fun downloadAndSet(url: String) {
        checkPermission {
            ProgressDialog.a(childFragmentManager)
            // Unlike the album path, activity is passed here without a let guard.
            bE.c(
                activity,
                url,
                object : bE.c(static = true) {

                    override fun onResourceReady(
                        resource: File,
                        transition: Transition<in File>?
                    ) {

                        val outFile = File(
                            bE.a(activity),
                            bE.b(url)
                        )
                        resource.copyTo(outFile, overwrite = true)
                        // The toast and adapter.notifySaved run before the wallpaper is set.
                        toastSaveAlbumSuccess()
                        // The task carries 0, EXECUTED and the copied path. setImageToPaper then
                        // picks the video or image route from the current item.
                        setImageToPaper(
                            Zy(
                                0,
                                Zy.c.EXECUTED, outFile.absolutePath
                            )
                        )
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        dismissProgressDialog()
                        ToastUtil.show("网络不畅，详情请稍后重试")
                    }
                })
        }
    }

    fun toastSaveAlbumSuccess() {
        ToastUtil.show("保存至相册成功")
        // Both success toasts mark currentPosition as saved in the adapter.
        adapter.notifySaved(currentPosition)
    }

    fun toastSaveDownloadSuccess() {
        ToastUtil.show("保存至相册成功")
        adapter.notifySaved(currentPosition)
    }

    @NotNull
    var dataFromOut: List<WallpaperImage> = ArrayList()
    /**
     * Stays -1 until the first page selection. Handlers check adapter.hasItem before reading an
     * item.
     */
    var currentPosition = -1
    private var isDynamic: Boolean = false
    private var tikTokController: TikTokController? = null
    private lateinit var videoView: VideoView<IjkPlayer>
    private lateinit var permissionsRequester: dI
    /**
     * The page to open, set by the caller before data arrives and applied in initData with
     * setCurrentItem.
     */
    var fromIndex: Int = -1
    private lateinit var adapter: DetailAdapter
    override fun getLayoutId(): Int {
        return R.layout.wallpaper_fragment_detail
    }

    /**
     * Keeps the last denial's WH so that onDestroy can close it through dismissGotoSettingsDialog.
     */
    private var storageGotoSettingsDialog: WH? = null

    override fun onAdTick(tick: Long) {
        AdCallbacks.onAdTick(this, tick)
    }

    override fun onAdIdInitComplete(isComplete: Boolean) {
        AdCallbacks.onAdIdInitComplete(this, isComplete)
    }


    override fun onAdClicked(adInfoModel: AdInfoModel?) {
        AdCallbacks.onAdClicked(this, adInfoModel)
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        // The fragment itself is passed to AdModule and to the builder's fragment call. inject
        // fills adPresenter and the base class's mPresenter.
        DaggerWallpaperComponent.builder().appComponent(appComponent).adModule(AdModule(this)).fragment(this).build().inject(this)
    }

    override fun showMessage(message: String) {
        LoadingHelper.showMessage(this, message)
    }

    override fun showNoData() {
        LoadingHelper.showNoData(this)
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
        super.onImageDataResponse(success, pagination, code, msg)
        if (success) {
            // On success both pagination and its data are forced non-null, and a null throws. An
            // empty list still goes through initData and then shows the error page with its retry
            // button.
            dataFromOut = pagination!!.data!!
            initData()
            if (pagination.data?.isEmpty() == true) {
                showErrorPage(true)
            }
        } else {
            showErrorPage(true)
        }
    }

    override fun onViewCreated(@NotNull view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initFetchData() {
        // First-load entry point. It sets up the adapter, the ad preload, the player and the data
        // request, then the guide mask.
        initV()
        showFirstMask()
    }

    private fun showFirstMask() {
        val vs = requireView().findViewById<ViewGroup>(R.id.mastLayout)
        // The mask appears only when fE.c.b() is true. The Lottie guide loops forever until a tap
        // on the mask hides it and cancels the animation.
        if (fE.c.b()) {
            vs.visibility = View.VISIBLE
            vs.setOnClickListener {
                vs.visibility = View.GONE
                lottieView.cancelAnimation()
            }
            lottieView.setAnimation("guide/wallpaper_guide.json")
            lottieView.repeatMode = ValueAnimator.RESTART
            lottieView.repeatCount = ValueAnimator.INFINITE
            lottieView.playAnimation()
        } else {
            vs.visibility = View.GONE
        }

    }

    /**
     * On ready it passes progress 100, EXECUTED and the file path to setImageToPaper. On progress
     * it passes bytesRead, ENQUEUED and an empty path. Both steps run only when baseViewFinished()
     * is true.
     */
    private val progressListener = object : bE.c(static = true) {
        override fun onResourceReady(resource: File, transition: Transition<in File>?) {
            Logger.d(TAG, "recv resource:" + resource.absolutePath)
            if (baseViewFinished()) {
                setImageToPaper(Zy(100, Zy.c.EXECUTED, resource.absolutePath))
                dismissProgressDialog()
            }
        }

        override fun onProgress(bytesRead: Int, expectedLength: Int) {
            if (baseViewFinished()) {
                setImageToPaper(Zy(bytesRead, Zy.c.ENQUEUED, ""))
            }
        }

        override fun onFailure(errorMsg: String?, expectedLength: Int) {
            Logger.log("onFailure:" + errorMsg!!)
        }
    }


    fun setImageToPaper(task: Zy) {
        // For dynamic items setVideoPaper runs only when task.d() is non-null, and otherwise
        // nothing is done. Static items go to setImagePaper, which needs that file.
        if (!adapter.hasItem(currentPosition)) return
        if (adapter.getItem(currentPosition).isDynamic) {
            task.d()?.run {
                setVideoPaper(this.absolutePath)
            }
        } else {
            setImagePaper(task)
        }
    }


    private fun handlePageSelected(position: Int) {
        // currentPosition is assigned before the guard, so it follows the pager even when the
        // adapter has no item at that index.
        currentPosition = position
        if (!adapter.hasItem(currentPosition)) return
        if (adapter.getItem(position).isDynamic) {
            startPlay(position)
        } else {
            stopPlay()
        }
    }

    fun sendShareAction(shareType: Int) {
        // Requires currentPosition in 0..size-1, for example 0..49 with 50 items. Types 1 and 2
        // need oJ.c(mContext) and type 5 needs oJ.b(mContext). Any other type goes straight to
        // downAndShare.
        if (currentPosition != -1 && currentPosition <= adapter.data.size - 1) {
            if ((shareType == 1
                        || shareType == 2)
            ) {
                if (!oJ.c(mContext)) {
                    ToastUtil.show("未安装微信")
                    return
                }
            }
            if (shareType == 5) {
                if (!oJ.b(mContext)) {
                    ToastUtil.show("未安装QQ")
                    return
                }
            }
            downAndShare(shareType)
        }
    }

    //startPlay on video view holder
    private fun startPlay(position: Int) {
        val holder = adapter.getHolder(position)
        Logger.d(TAG, "startPlay $position, holder is null: ${holder == null}")
        // getHolder returns null when no holder is bound at that position. Nothing plays then, and
        // the player keeps its previous state.
        if (holder == null) return

        videoView.release()
        // A View can have only one parent, and addView on a view that already has one throws
        // IllegalStateException. The player is therefore removed from its old FrameLayout first.
        if (videoView.parent is FrameLayout) {
            if (videoView.parent != null) {
                (videoView.parent as FrameLayout).removeView(videoView)
            }
        }
        val url = adapter.getItem(position).videoUrl
        // The video URL goes through PreloadManager before playback instead of being played directly.
        val proxyUrl = PreloadManager.getInstance(mContext).getPlayUrl(url)
        videoView.setUrl(proxyUrl)
        // The controller takes the new holder's controlView, and true is passed along with it.
        tikTokController?.addControlComponent(holder.controlView, true)
        // Index 0 places the video beneath the container's other children.
        holder.videoContainer.addView(videoView, 0)
        videoView.setOnStateChangeListener(object : VideoView.OnStateChangeListener {
            override fun onPlayStateChanged(playState: Int) {
                // On error or idle the pager is reset to currentPosition without animation. This
                // happens only when baseViewFinished() is true and viewPager is non-null.
                if (playState == VideoView.STATE_ERROR || playState == VideoView.STATE_IDLE) {
                    if (baseViewFinished() && viewPager != null) {
                        viewPager.setCurrentItem(currentPosition, false)
                    }
                }
            }

            override fun onPlayerStateChanged(playerState: Int) {

            }
        })
        videoView.start()
        videoView.setVolume(0f, 0.0f)
    }

    override fun onResume() {
        super.onResume()
        // videoView is lateinit, so onResume and onPause need initVideoPlayer to have run already.
        videoView.resume()
    }

    override fun onPause() {
        super.onPause()
        videoView.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released, permissionsRequester.a() is called, and any stored denial dialog
        // is closed.
        videoView.release()
        permissionsRequester.a()
        dismissGotoSettingsDialog()
    }

    /**
     * Pairs with onStop: the page starts here and ends there, the video detail page for dynamic and the image one otherwise.
     * After initV, isDynamic is always true.
     */
    override fun onStart() {
        super.onStart()
        if (isDynamic) {
            Stats.Tracker.onPageStart(Stats.Event.VIDEO_DETAIL.pageId())
        } else {
            Stats.Tracker.onPageStart(Stats.Event.IMAGE_DETAIL.pageId())
        }
    }

    override fun onStop() {
        super.onStop()
        if (isDynamic) {
            Stats.Tracker.onPageEnd(Stats.Event.VIDEO_DETAIL.pageId())
        } else {
            Stats.Tracker.onPageEnd(Stats.Event.IMAGE_DETAIL.pageId())
        }
    }

    //==================following part handle click event

    fun handleApplyClick() {
        // A locked item requests the unlock ad, and an unlocked one downloads and sets it, where a
        // null downloadUrl throws at !!. The stats event is sent on every click either way, named
        // from gE.a.a(downloadUrl).
        if (!adapter.hasItem(currentPosition)) return
        val item = adapter.getItem(currentPosition)
        if (!item.isUnlocked()) {
            requestUnlockPaper()
        } else {
            Logger.d(TAG, "使用素材")
            downloadAndSet(item.downloadUrl!!)
        }
        //埋点
        val fileName = gE.a.a(item.downloadUrl)
        if (item.isDynamic) {
            Stats.Tracker.onEvent(
                Stats.Action.CLICK.code(),
                Stats.Event.VIDEO_APPLY.eventCode(), fileName,
                Stats.Key.VIDEO_APPLY.eventName()
            )
        } else {
            Stats.Tracker.onEvent(
                Stats.Action.CLICK.code(),
                Stats.Event.IMAGE_APPLY.eventCode(), fileName,
                Stats.Key.IMAGE_APPLY.eventName()
            )
        }
    }

    fun handleRetry() {
        // Hides the error page and requests again. On success, initData reuses the pager that is
        // already bound.
        showErrorPage(false)
        requestData()
    }

    fun handleShare() {
        if (!adapter.hasItem(currentPosition)) return
        val item = adapter.getItem(currentPosition)
        // The share dialog opens only for unlocked items, and locked ones get a toast. Stats are
        // recorded in both cases.
        if (!item.isUnlocked()) {
            ToastUtil.show(R.string.wallpaper_tip_unlock)
        } else {
            showShareDialog()
        }
        //埋点
        val fileName = gE.a.a(item.downloadUrl)

        if (item.isDynamic) {
            Stats.Tracker.onEvent(
                Stats.Action.CLICK.code(),
                Stats.Event.VIDEO_SHARE.eventCode(), fileName,
                Stats.Key.VIDEO_SHARE.eventName()
            )
        } else {
            Stats.Tracker.onEvent(
                Stats.Action.CLICK.code(),
                Stats.Event.IMAGE_SHARE.eventCode(), fileName,
                Stats.Key.IMAGE_SHARE.eventName()
            )
        }
    }

    fun handleUnLockClick() {
        Logger.log("加载广告进行解锁")
        if (!adapter.hasItem(currentPosition)) return
        // Unlike the other handlers there is no unlock-state check here. The ad is requested
        // whenever the item exists.
        requestUnlockPaper()
        //埋点
        val item = adapter.getItem(currentPosition)
        val fileName = gE.a.a(item.downloadUrl)
        if (item.isDynamic) Stats.Tracker.onEvent(
            Stats.Action.CLICK.code(),
            Stats.Event.VIDEO_UNLOCK.eventCode(),
            fileName,
            Stats.Key.VIDEO_UNLOCK.eventName()
        )
        else Stats.Tracker.onEvent(
            Stats.Action.CLICK.code(),
            Stats.Event.IMAGE_UNLOCK.eventCode(),
            fileName,
            Stats.Key.IMAGE_UNLOCK.eventName()
        )
    }

    fun handleDownClick() {
        if (!adapter.hasItem(currentPosition)) return
        val item = adapter.getItem(currentPosition)
        if (!item.isUnlocked()) {
            ToastUtil.show(R.string.wallpaper_tip_unlock)
        } else {
            Logger.d(TAG, "调用下载")
            // Dynamic items download videoUrl and static ones imageUrl, both through
            // downloadFileToDownload. The stats name still comes from downloadUrl.
            if (item.isDynamic) {
                downloadFileToDownload(item.videoUrl)
            } else {
                downloadFileToDownload(item.imageUrl)
            }
        }
        //埋点
        val fileName = gE.a.a(item.downloadUrl)
        if (item.isDynamic) {
            Stats.Tracker.onEvent(
                Stats.Action.CLICK.code(),
                Stats.Event.VIDEO_DOWN.eventCode(),
                fileName,
                Stats.Key.VIDEO_DOWN.eventName()
            )
        } else {
            Stats.Tracker.onEvent(
                Stats.Action.CLICK.code(),
                Stats.Event.IMAGE_DOWN.eventCode(),
                fileName,
                Stats.Key.IMAGE_DOWN.eventName()
            )
        }
    }

    fun handleSaveClick() {
        Logger.d(TAG, "保存到本地相册")
        if (!adapter.hasItem(currentPosition)) return
        val item = adapter.getItem(currentPosition)
        if (!item.isUnlocked()) {
            ToastUtil.show(R.string.wallpaper_tip_unlock)
        } else {
            // Both kinds save downloadUrl to the album, and stats are sent whether the item is
            // locked or not.
            downloadFileToAlbum(item.downloadUrl)
        }
        //埋点
        val fileName = gE.a.a(item.downloadUrl)
        if (item.isDynamic) {
            Stats.Tracker.onEvent(
                Stats.Action.CLICK.code(),
                Stats.Event.VIDEO_SAVE.eventCode(),
                fileName,
                Stats.Key.VIDEO_SAVE.eventName()
            )
        } else {
            Stats.Tracker.onEvent(
                Stats.Action.CLICK.code(),
                Stats.Event.IMAGE_SAVE.eventCode(),
                fileName,
                Stats.Key.IMAGE_SAVE.eventName()
            )
        }
    }

    fun handleLikeClick() {
        Logger.d(TAG, "handleLikeClick")
        if (!adapter.hasItem(currentPosition)) return
        val item = adapter.getItem(currentPosition)
        // isLiked is toggled in place on the adapter's item. Liking sends a stats event labelled
        // from imageUrl and calls tC.c.a(uniqueId). Unliking calls tC.c.c(uniqueId) and sends no
        // stats.
        item.isLiked = !item.isLiked
        if (item.isLiked) {

            //埋点
            val fileName = gE.a.a(item.imageUrl)
            val eventLabel =
                Stats.Tracker.withLabel(Stats.Event.LIKE.eventCode(), fileName)
            Stats.Tracker.onEvent(
                Stats.Action.CLICK.code(),
                eventLabel,
                Stats.Key.LIKE.eventName()
            )
            tC.c.a(item.uniqueId)
        } else {
            tC.c.c(item.uniqueId)
        }
    }


    /**
     * 分享弹窗
     */
    private fun showShareDialog() {
        // The listener forwards the chosen type to sendShareAction and returns false. show is then
        // called on the object from a second ShareDialog.b() call.
        ShareDialog.b().setOnShareClickListener { shareType ->
            sendShareAction(shareType)
            false
        }
        ShareDialog.b().show(childFragmentManager, "share")
    }
}
