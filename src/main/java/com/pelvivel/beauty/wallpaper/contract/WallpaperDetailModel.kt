/*
 * Supplies data for the detail screen. Its one call builds a WallpaperApiService through the
 * injected repository manager and returns the Observable for one page of a category's images
 * untouched.
 */
package com.pelvivel.beauty.wallpaper.contract

import com.agile.frame.mvp.base.BaseModel
import com.pelvivel.base.network.response.BaseResponse
import com.pelvivel.beauty.wallpaper.entity.WallpaperImage

import io.reactivex.Observable

import javax.inject.Inject

import unnamed.RepositoryManager
import unnamed.WallpaperApiService
import unnamed.WallpaperDetailContract

class WallpaperDetailModel @Inject constructor(repositoryManager: RepositoryManager)
    : BaseModel(repositoryManager), WallpaperDetailContract.Model {

    /**
     * This is the same request as the list screen's paging call: titleCode, page and pageSize go
     * through unchecked, and the type is fixed to "wallpaper".
     */
    override fun getPapersByCategoryId(titleCode: String, page: Int, pageSize: Int): Observable<BaseResponse<List<WallpaperImage>>> {
        return mRepositoryManager.createService(WallpaperApiService::class.java)
            .getPapers("wallpaper", titleCode, page, pageSize)
    }

}
