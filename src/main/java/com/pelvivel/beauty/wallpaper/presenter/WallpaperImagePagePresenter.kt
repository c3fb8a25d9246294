/*
 * Presenter for the image page that loads the category list and pages of wallpaper images, each
 * through doRequest with its own observer.
 */
package com.pelvivel.beauty.wallpaper.presenter

import com.pelvivel.beauty.wallpaper.entity.Pagination
import com.pelvivel.beauty.wallpaper.entity.WallpaperImage

import javax.inject.Inject

import unnamed.WallpaperCategoriesObserver
import unnamed.WallpaperContract
import unnamed.WallpaperPageObserver

class WallpaperImagePagePresenter @Inject constructor(model: WallpaperContract.Model, view: WallpaperContract.View) : SimplePresenter<WallpaperContract.Model, WallpaperContract.View>(model, view) {

    fun requestCategories() {
        doRequest(mModel.categories, WallpaperCategoriesObserver(this))
    }

    fun requestData(titleCode: String, pagination: Pagination<WallpaperImage>) {
        val nextPage = pagination.nextPage()
        // The caller's titleCode is passed as the category id, and nextPage is read once so the
        // observer gets the same page number the request used.
        doRequest<List<WallpaperImage?>>(mModel.getPapersByCategoryId(titleCode, nextPage, pagination.pageSize),
                WallpaperPageObserver(this, pagination, nextPage))
    }

}
