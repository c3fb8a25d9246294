package unnamed

/**
 * The view type that the contracts extend, with the default loading and message bodies.
 */
interface BaseView {
    fun showLoading() = LoadingHelper.showLoading(this)

    fun hideLoading() = LoadingHelper.hideLoading(this)

    fun showMessage(message: String) = LoadingHelper.showMessage(this, message)

    fun showNoData() = LoadingHelper.showNoData(this)
}
