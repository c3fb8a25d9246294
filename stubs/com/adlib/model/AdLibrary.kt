/*
 * Stand-in for the ad SDK (com.adlib), which is not served and is not rebuilt here: it serves no ads.
 * Every request answers "no ad" through the listener; nothing else is ever delivered by it.
 */
package com.adlib.model

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

class AdRequestParams(builder: Builder) {
    val activity: Activity? = builder.activity
    val adPosition: String? = builder.adPosition
    val isCache: Boolean = builder.cache

    class Builder {
        internal var activity: Activity? = null
        internal var adPosition: String? = null
        internal var cache = false

        fun setActivity(activity: Activity?) = apply { this.activity = activity }

        fun setAdPosition(position: String) = apply { adPosition = position }

        fun setCache(cache: Boolean) = apply { this.cache = cache }

        fun build() = AdRequestParams(this)
    }
}

/**
 * The view of a loaded ad.
 */
class AdTemplateView(context: Context) : FrameLayout(context) {
    private var attachViewAd = true
    private var closeListener: OnViewCloseListener? = null

    fun setAttacheViewAd(attach: Boolean) {
        attachViewAd = attach
    }

    fun setOnViewCloseListener(listener: OnViewCloseListener?) {
        closeListener = listener
    }

    fun interface OnViewCloseListener {
        fun onClose()
    }
}

/**
 * A loaded ad: its position and its view.
 */
class AdInfoModel(val position: String?, val view: AdTemplateView?)

object AdLibrary {
    interface Listener {
        fun onAdLoadSuccess(model: AdInfoModel)

        fun onAdLoadFailed(position: String?, errorCode: String?, errorMessage: String?)

        fun onAdClosed(model: AdInfoModel)

        fun onAdVideoComplete(model: AdInfoModel)
    }

    const val ERROR_NO_AD = "-1"

    fun loadAd(params: AdRequestParams, listener: Listener) {
        Handler(Looper.getMainLooper()).post {
            listener.onAdLoadFailed(params.adPosition, ERROR_NO_AD, "no ad")
        }
    }
}
