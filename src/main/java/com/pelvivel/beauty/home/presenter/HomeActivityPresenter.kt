package com.pelvivel.beauty.home.presenter

/**
 * The home screen's presenter; home asks it for nothing yet.
 */
class HomeActivityPresenter
