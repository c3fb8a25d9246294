package unnamed

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View

import com.bumptech.glide.request.transition.Transition
import com.dueeeke.videoplayer.player.VideoView
import com.pelvivel.beauty.wallpaper.adapter.DetailAdapter
import com.pelvivel.beauty.wallpaper.entity.WallpaperImage
import com.pelvivel.beauty.wallpaper.ui.detail.WallpaperDetailActivity
import com.pelvivel.beauty.wallpaper.widgets.ProgressDialog

import java.io.File

import kotlinx.android.synthetic.main.wallpaper_activity_detail.viewPager

// The actions of WallpaperDetailActivity, each the twin of a body that WallpaperDetailFragment holds inline.

/**
 * The progress listener of the detail activity: a finished download sets the wallpaper.
 */
class DownloadProgressListener(private val activity: WallpaperDetailActivity) : bE.c(static = true) {
    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
        Logger.d(activity.TAG, "recv resource:" + resource.absolutePath)
        if (!activity.isDestroyed) {
            activity.setImageToPaper(Zy(100, Zy.c.EXECUTED, resource.absolutePath))
            activity.hideLoading()
        }
    }

    override fun onProgress(bytesRead: Int, expectedLength: Int) {
        if (!activity.isDestroyed) {
            activity.setImageToPaper(Zy(bytesRead, Zy.c.ENQUEUED, ""))
        }
    }

    override fun onFailure(errorMsg: String?, expectedLength: Int) {
        Logger.log("onFailure:" + errorMsg!!)
    }
}

/**
 * Shows the progress dialog and downloads the url: the file goes to [onFile], a failure is toasted.
 */
private fun download(activity: WallpaperDetailActivity, url: String, onFile: (File) -> Unit) {
    ProgressDialog.a(activity.supportFragmentManager)
    bE.c(activity, url, object : bE.c(static = true) {
        override fun onResourceReady(resource: File, transition: Transition<in File>?) = onFile(resource)

        override fun onLoadFailed(errorDrawable: Drawable?) {
            activity.hideLoading()
            ToastUtil.show("网络不畅，详情请稍后重试")
        }
    })
}

/**
 * Downloads the url, copies it into the album and sets it as the wallpaper.
 */
class DownloadAndSetAction(private val activity: WallpaperDetailActivity, private val url: String) : () -> Unit {
    override fun invoke() = download(activity, url) { resource ->
        val outFile = File(bE.a(activity), bE.b(url))
        resource.copyTo(outFile, overwrite = true)
        activity.toastSaveAlbumSuccess()
        activity.setImageToPaper(Zy(0, Zy.c.EXECUTED, outFile.absolutePath))
    }
}

/**
 * Downloads the url into the album and tells the gallery.
 */
class DownloadToAlbumAction(private val activity: WallpaperDetailActivity, private val url: String) : () -> Unit {
    override fun invoke() = download(activity, url) { resource ->
        Logger.log("保存到相册成功文件大小:${resource.length()}")
        activity.hideLoading()
        val outFile = File(bE.a(activity), bE.b(url))
        resource.copyTo(outFile, overwrite = true)
        bE.a(activity, outFile)
    }
}

/**
 * Downloads the url into the album and the download folder, tells the media scanner and marks the page
 * saved.
 */
class DownloadToDownloadAction(private val activity: WallpaperDetailActivity, private val url: String) : () -> Unit {
    override fun invoke() = download(activity, url) { resource ->
        activity.hideLoading()
        val outFile = File(bE.a(activity), gE.a.a(url))
        resource.copyTo(outFile, overwrite = true)
        val downFile = File(cE.c.a(activity), gE.a.a(url))
        resource.copyTo(downFile, overwrite = true)
        activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + downFile.absolutePath)))
        activity.toastSaveDownloadSuccess()
    }
}

/**
 * Shares the loaded bitmap of a static item.
 */
open class ShareBitmapTarget(
    protected val activity: WallpaperDetailActivity,
    protected val shareType: Int,
    width: Int,
    height: Int,
    maxWidth: Int,
    maxHeight: Int
) : kE.c(width, height, maxWidth, maxHeight) {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        activity.hideLoading()
        kE.b.a(activity, resource, shareType, ShareResultLogger)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        activity.hideLoading()
        ToastUtil.show("网络不畅，详情请稍后重试")
    }
}

/**
 * Shares a dynamic item: its stored video file when there is one, otherwise its loaded cover.
 */
class ShareDynamicTarget(
    activity: WallpaperDetailActivity,
    private val item: WallpaperImage,
    shareType: Int,
    width: Int,
    height: Int,
    maxWidth: Int,
    maxHeight: Int
) : ShareBitmapTarget(activity, shareType, width, height, maxWidth, maxHeight) {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val outFile = cE.c.b(oz.a.a(item.videoUrl))
        Logger.log("分享一个动态的路径：" + outFile.absolutePath)
        if (outFile.exists() && outFile.length() > 0) {
            Logger.log("分享一个动态的: 直接分享")
            activity.hideLoading()
            kE.b.a(activity, outFile, shareType, ShareResultLogger)
        } else {
            Logger.log("分享一个动态的，但是文件不存: 放弃动态图片中途退出提示分享封面")
            super.onResourceReady(resource, transition)
        }
    }
}

/**
 * Logs the result of a share.
 */
object ShareResultLogger : kE.oa {
    override fun onResult(result: Int) {
        Logger.log("share result:$result")
    }
}

/**
 * The answer to the storage permission: granted runs the action, denied goes to the screen.
 */
class StoragePermissionCallback(private val activity: WallpaperDetailActivity, private val onGranted: () -> Unit) : dI.dIRequestPermissionCallback {
    override fun OnRequestPermissionsFailed(list: List<String>?) {
        activity.onRequestPermissionsFailed(list)
    }

    override fun onRequestPermissionSuccess() {
        onGranted()
    }
}

/**
 * The player's state listener: on error or idle the pager is set back on the current page.
 */
class PlayerStateListener(private val activity: WallpaperDetailActivity) : VideoView.OnStateChangeListener {
    override fun onPlayStateChanged(playState: Int) {
        if (playState == VideoView.STATE_ERROR || playState == VideoView.STATE_IDLE) {
            if (!activity.isDestroyed) {
                activity.viewPager.setCurrentItem(activity.currentPosition, false)
            }
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
    }
}

/**
 * The clicks on an item's buttons, handed to the activity's handlers.
 */
class DetailItemViewClickListener(private val activity: WallpaperDetailActivity) : DetailAdapter.OnItemViewClickListener {
    override fun onItemViewClick(view: View) {
        when (tC.c.valueOf(view)) {
            tC.c.VIEW_STUB_BTN_APPLY -> activity.handleApplyClick()
            tC.c.VIEW_STUB_BTN_SHARE -> activity.handleShare()
            tC.c.VIEW_STUB_BTN_DOWN -> activity.handleDownClick()
            tC.c.VIEW_STUB_BTN_BACK -> activity.finish()
            tC.c.VIEW_STUB_BTN_RETRY -> activity.handleRetry()
            tC.c.VIEW_STUB_IMG_LIKE -> activity.handleLikeClick()
            tC.c.VIEW_STUB_BTN_UNLOCK -> activity.handleUnLockClick()
            tC.c.VIEW_STUB_BTN_SAVE_ALBUM -> activity.handleSaveClick()
            null -> Unit
        }
    }
}

/**
 * The confirm of the go-to-settings dialog: nothing more to do.
 */
class SettingsConfirmCallback : WH.OnConfirmCallBack {
    override fun confirmState() {
    }
}
