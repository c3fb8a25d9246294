/*
 * Links the model and the view of the detail screens, which page through the wallpapers of one
 * category.
 */
package unnamed;

import com.pelvivel.base.network.response.BaseResponse;
import com.pelvivel.beauty.wallpaper.entity.Pagination;
import com.pelvivel.beauty.wallpaper.entity.WallpaperImage;

import java.util.List;

import io.reactivex.Observable;

/**
 * The wallpaper detail screens: one page of wallpapers of the current category.
 */
public interface WallpaperDetailContract {

    interface Model extends BaseModel {
        Observable<BaseResponse<List<WallpaperImage>>> getPapersByCategoryId(String titleCode, int page, int pageSize);
    }

    interface View extends BaseView {
        /**
         * By default the result is only logged; a view overrides this to use the pagination, which
         * arrives on both success and failure.
         */
        default void onImageDataResponse(boolean success, Pagination<WallpaperImage> pagination, Integer code, String msg) {
            Logger.INSTANCE.log("onImageDataResponse: " + success + ", " + code + ", " + msg);
        }
    }
}
