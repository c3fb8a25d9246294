package com.pelvivel.base.app

import android.app.Application

import unnamed.AppComponent

/**
 * Base of the app: keeps the app's context for the helpers and the component that the screens inject from.
 */
open class BaseMainApp : Application() {
    lateinit var appComponent: AppComponent

    fun initFirst(app: Application) {
        context = app
    }

    companion object {
        @JvmStatic
        lateinit var context: Application
    }
}
