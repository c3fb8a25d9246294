package com.agile.frame.mvp.base

/**
 * Base of the presenters: the model that fetches and the view that shows.
 */
open class BasePresenter<M, V>(@JvmField val mModel: M, @JvmField val mRootView: V)
