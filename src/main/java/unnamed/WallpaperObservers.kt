/*
 * Turns the responses of the wallpaper requests into view callbacks. The category observer stores
 * each successful list in the shared cache before passing it on. The pagination observer writes
 * the arrived page into the pagination it was given and then reports it. The two subclasses only
 * bind it to a presenter's view method, so the list and detail screens share one path.
 */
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
        // The list is stored before the view hears of it, even when it is null, so the cache is
        // current when the view reads it.
        WallpaperCache.getInstance().categories = data
        presenter.mRootView.onCategoriesResponse(true, data, code, message)
    }

    override fun onFailure(code: Int, message: String?) {
        presenter.mRootView.onCategoriesResponse(false, null, code, message)
    }
}

/**
 * Sets the arrived page on the pagination, its items and its number, and hands it to the view.
 */
open class PaginationObserver(
    private val pagination: Pagination<WallpaperImage>,
    private val page: Int,
    private val view: (Boolean, Pagination<WallpaperImage>?, Int?, String?) -> Unit
) : BaseObserver<List<WallpaperImage?>>() {

    override fun onSuccess(data: List<WallpaperImage?>?, code: Int, message: String?) {
        // Null items are dropped, so a page of 10 with 2 null entries stores 8; a null list
        // reaches setData as null, together with the page number.
        pagination.setData(data?.filterNotNull(), page)
        view(true, pagination, code, message)
    }

    override fun onFailure(code: Int, message: String?) {
        view(false, pagination, code, message)
    }
}

class WallpaperPageObserver(presenter: WallpaperImagePagePresenter, pagination: Pagination<WallpaperImage>, page: Int) :
    PaginationObserver(pagination, page, presenter.mRootView::onImageDataResponse)

class WallpaperDetailObserver(presenter: WallpaperDetailPresenter, pagination: Pagination<WallpaperImage>, page: Int) :
    PaginationObserver(pagination, page, presenter.mRootView::onImageDataResponse)
