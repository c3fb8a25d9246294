/*
 * Links the model and the view of the wallpaper list screens. The model gives observables of the
 * categories and of one page of a category's wallpapers. The view receives each result with a
 * success flag, a code and a message.
 */
package unnamed;

import com.pelvivel.base.network.response.BaseResponse;
import com.pelvivel.beauty.wallpaper.entity.Pagination;
import com.pelvivel.beauty.wallpaper.entity.WallpaperCategory;
import com.pelvivel.beauty.wallpaper.entity.WallpaperImage;

import java.util.List;

import io.reactivex.Observable;

/**
 * The wallpaper list screens: categories, then the wallpapers of one category page by page.
 */
public interface WallpaperContract {

    interface Model extends BaseModel {
        Observable<BaseResponse<List<WallpaperCategory>>> getCategories();

        Observable<BaseResponse<List<WallpaperImage>>> getPapersByCategoryId(String titleCode, int page, int pageSize);
    }

    interface View extends BaseView, AdContract.View {
        /**
         * By default the result is only logged, so a view overrides this to show the categories;
         * on failure the list arrives as null.
         */
        default void onCategoriesResponse(boolean success, List<WallpaperCategory> categories, Integer code, String msg) {
            Logger.INSTANCE.log("onCategoriesResponse: " + success + ", " + code + ", " + msg);
        }

        /**
         * On failure the pagination is still passed, left unchanged, so the pages already loaded
         * stay usable.
         */
        default void onImageDataResponse(boolean success, Pagination<WallpaperImage> pagination, Integer code, String msg) {
            Logger.INSTANCE.log("onImageDataResponse: " + success + ", " + code + ", " + msg);
        }
    }
}
