/*
 * Requests the next page of wallpaper images for the category id held in AppConstants and hands
 * the result to a WallpaperDetailObserver.
 */
package com.pelvivel.beauty.wallpaper.presenter

import com.pelvivel.beauty.wallpaper.entity.Pagination
import com.pelvivel.beauty.wallpaper.entity.WallpaperImage

import javax.inject.Inject

import unnamed.AppConstants
import unnamed.WallpaperDetailContract
import unnamed.WallpaperDetailObserver

class WallpaperDetailPresenter @Inject constructor(model: WallpaperDetailContract.Model, view: WallpaperDetailContract.View) : SimplePresenter<WallpaperDetailContract.Model, WallpaperDetailContract.View>(model, view) {

    fun requestData(pagination: Pagination<WallpaperImage>) {
        // Read once, so the request and the observer both use the same page number.
        val nextPage = pagination.nextPage()
        val categoryId = AppConstants.categoryId()
        doRequest<List<WallpaperImage?>>(mModel.getPapersByCategoryId(categoryId, nextPage, pagination.pageSize),
                WallpaperDetailObserver(this, pagination, nextPage))
    }

}
