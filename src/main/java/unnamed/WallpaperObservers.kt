package unnamed

import com.pelvivel.base.network.http.BaseObserver
import com.pelvivel.beauty.wallpaper.entity.Pagination
import com.pelvivel.beauty.wallpaper.entity.WallpaperCategory
import com.pelvivel.beauty.wallpaper.entity.WallpaperImage
import com.pelvivel.beauty.wallpaper.presenter.WallpaperDetailPresenter
import com.pelvivel.beauty.wallpaper.presenter.WallpaperImagePagePresenter

/**
 * Keeps the categories that arrive in the cache and hands them to the view.
 */
class WallpaperCategoriesObserver(private val presenter: WallpaperImagePagePresenter) :
    BaseObserver<List<WallpaperCategory>>() {

    override fun onSuccess(data: List<WallpaperCategory>?, code: Int, message: String?) {
        WallpaperCache.getInstance().categories = data
        presenter.mRootView.onCategoriesResponse(true, data, code, message)
    }

    override fun onFailure(code: Int, message: String?) {
        presenter.mRootView.onCategoriesResponse(false, null, code, message)
    }
}

/**
 * Sets the arrived page on the pagination: its items and its number.
 */
private fun Pagination<WallpaperImage>.setPage(data: List<WallpaperImage?>?, page: Int) = apply {
    setData(data?.filterNotNull(), page)
}

class WallpaperPageObserver(
    private val presenter: WallpaperImagePagePresenter,
    private val pagination: Pagination<WallpaperImage>,
    private val page: Int
) : BaseObserver<List<WallpaperImage?>>() {

    override fun onSuccess(data: List<WallpaperImage?>?, code: Int, message: String?) {
        presenter.mRootView.onImageDataResponse(true, pagination.setPage(data, page), code, message)
    }

    override fun onFailure(code: Int, message: String?) {
        presenter.mRootView.onImageDataResponse(false, pagination, code, message)
    }
}

class WallpaperDetailObserver(
    private val presenter: WallpaperDetailPresenter,
    private val pagination: Pagination<WallpaperImage>,
    private val page: Int
) : BaseObserver<List<WallpaperImage?>>() {

    override fun onSuccess(data: List<WallpaperImage?>?, code: Int, message: String?) {
        presenter.mRootView.onImageDataResponse(true, pagination.setPage(data, page), code, message)
    }

    override fun onFailure(code: Int, message: String?) {
        presenter.mRootView.onImageDataResponse(false, pagination, code, message)
    }
}
