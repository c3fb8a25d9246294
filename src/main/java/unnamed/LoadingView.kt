package unnamed

/**
 * A view that shows loading, empty and error states.
 */
interface LoadingView : BaseView {
    fun showEmpty() = LoadingHelper.showEmpty(this)

    fun showError(message: String) = LoadingHelper.showError(this, message)
}
