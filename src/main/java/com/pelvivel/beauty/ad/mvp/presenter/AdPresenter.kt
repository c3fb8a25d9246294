/*
 * Forwards ad SDK callbacks to a view. showAd registers this presenter as the listener for the
 * request, and each listener method calls the view method of the same name, passing the same
 * values in the same order.
 */
package com.pelvivel.beauty.ad.mvp.presenter

import com.adlib.model.AdInfoModel
import com.adlib.model.AdLibrary
import com.adlib.model.AdRequestParams

import unnamed.AdContract

/**
 * Requests ads from the ad SDK and reports what it answers to the view.
 */
class AdPresenter(private val view: AdContract.View) : AdLibrary.Listener {

    fun showAd(params: AdRequestParams) {
        AdLibrary.loadAd(params, this)
    }

    override fun onAdLoadSuccess(model: AdInfoModel) = view.onAdLoadSuccess(model)

    override fun onAdLoadFailed(position: String?, errorCode: String?, errorMessage: String?) =
        view.onAdLoadFailed(position, errorCode, errorMessage)

    override fun onAdClosed(model: AdInfoModel) = view.onAdClosed(model)

    override fun onAdVideoComplete(model: AdInfoModel) = view.onAdVideoComplete(model)
}
