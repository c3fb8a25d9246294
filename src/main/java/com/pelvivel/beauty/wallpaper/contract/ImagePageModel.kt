/*
 * Supplies data for the wallpaper list screen. Each call builds a WallpaperApiService through the
 * injected repository manager and returns that service's Observable as-is, so subscribing and
 * threading are left to the caller.
 */
package com.pelvivel.beauty.wallpaper.contract

import com.agile.frame.mvp.base.BaseModel
import com.pelvivel.base.network.response.BaseResponse
import com.pelvivel.beauty.wallpaper.entity.WallpaperCategory
import com.pelvivel.beauty.wallpaper.entity.WallpaperImage

import io.reactivex.Observable

import javax.inject.Inject

import unnamed.WallpaperContract
import unnamed.RepositoryManager
import unnamed.WallpaperApiService

class ImagePageModel @Inject constructor(repositoryManager: RepositoryManager)
    : BaseModel(repositoryManager), WallpaperContract.Model {

    /**
     * Requests the category list with fixed arguments: 1, a fixed string code and the "wallpaper"
     * type, so nothing here varies between calls.
     */
    override fun getCategories(): Observable<BaseResponse<List<WallpaperCategory>>> {
        return mRepositoryManager.createService(WallpaperApiService::class.java)
            .fetchCategories(1, "chaoyanxiangji", "wallpaper")
    }

    /**
     * Passes titleCode, page and pageSize straight through with no range checks; the material type
     * is fixed to "wallpaper".
     */
    override fun getPapersByCategoryId(titleCode: String, page: Int, pageSize: Int): Observable<BaseResponse<List<WallpaperImage>>> {
        return mRepositoryManager.createService(WallpaperApiService::class.java)
            .getPapers("wallpaper", titleCode, page, pageSize)
    }

}
