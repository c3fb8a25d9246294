/*
 * Retrofit API for the wallpaper endpoints: each call returns an Observable of the wrapped
 * response, and every parameter goes into the query string.
 */
package unnamed

import com.pelvivel.base.network.response.BaseResponse
import com.pelvivel.beauty.wallpaper.entity.WallpaperCategory
import com.pelvivel.beauty.wallpaper.entity.WallpaperImage

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface WallpaperApiService {

    @GET("api/wallpaper/categories")
    fun fetchCategories(
        @Query("type") type: Int,
        @Query("app") app: String,
        @Query("materialType") materialType: String
    ): Observable<BaseResponse<List<WallpaperCategory>>>

    /**
     * The page and pageSize values are sent as given, so the caller decides how pages are
     * numbered.
     */
    @GET("api/wallpaper/papers")
    fun getPapers(
        @Query("type") type: String,
        @Query("titleCode") titleCode: String,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<List<WallpaperImage>>>
}
