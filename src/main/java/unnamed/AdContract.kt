/*
 * Declares the callbacks a screen receives about ads, provides a logging body for each of them,
 * and offers a check that an ad model belongs to a given position. AdCallbacks reads only the
 * model's position, so a null model is logged as null.
 */
package unnamed

import android.text.TextUtils

import com.adlib.model.AdInfoModel

interface AdContract {
    /**
     * What a screen that shows ads hears of them.
     */
    interface View {
        fun onAdIdInitComplete(success: Boolean)

        fun onAdLoadSuccess(model: AdInfoModel?)

        fun onAdLoadFailed(adId: String?, adSource: String?, errorMessage: String?)

        fun onAdTick(millis: Long)

        fun onAdClicked(model: AdInfoModel?)

        fun onAdVideoComplete(model: AdInfoModel?)

        fun onAdClosed(model: AdInfoModel?)
    }
}

/**
 * Default bodies of the ad callbacks: they log what they hear.
 */
object AdCallbacks {
    /**
     * Tags each log with the simple class name of the concrete view, so logs from different
     * screens can be told apart.
     */
    private fun log(view: AdContract.View, message: String) = Logger.d(view.javaClass.simpleName, message)

    fun onAdIdInitComplete(view: AdContract.View, success: Boolean) = log(view, "onAdIdInitComplete $success")

    fun onAdLoadSuccess(view: AdContract.View, model: AdInfoModel?) = log(view, "onAdLoadSuccess ${model?.position}")

    fun onAdLoadFailed(view: AdContract.View, adId: String?, adSource: String?, errorMessage: String?) =
        log(view, "onAdLoadFailed $adId $adSource $errorMessage")

    fun onAdTick(view: AdContract.View, millis: Long) = log(view, "onAdTick $millis")

    fun onAdClicked(view: AdContract.View, model: AdInfoModel?) = log(view, "onAdClicked ${model?.position}")

    fun onAdVideoComplete(view: AdContract.View, model: AdInfoModel?) = log(view, "onAdVideoComplete ${model?.position}")

    fun onAdClosed(view: AdContract.View, model: AdInfoModel?) = log(view, "onAdClosed ${model?.position}")
}

/**
 * Because a null model returns false before the comparison, a missing model never matches, even
 * where TextUtils.equals would treat two nulls as equal.
 */
object AdInfoChecker {
    /**
     * Whether the ad was loaded for the given position.
     */
    fun isPosition(model: AdInfoModel?, position: String): Boolean =
        model != null && TextUtils.equals(model.position, position)
}
