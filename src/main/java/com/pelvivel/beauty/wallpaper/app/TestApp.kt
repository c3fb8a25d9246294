/*
 * Application startup: runs the base setup, then initFirst on this instance, then Startup with the
 * AppConfig provider and 0.
 */
package com.pelvivel.beauty.wallpaper.app

import android.os.Build

import androidx.annotation.RequiresApi

import com.pelvivel.base.app.BaseMainApp

import unnamed.AppConfig
import unnamed.Startup

class TestApp : BaseMainApp() {
    @RequiresApi(Build.VERSION_CODES.P)
    override fun onCreate() {
        super.onCreate()
        initFirst(this)
        Startup.start(AppConfig.instance.provider(), 0)
    }
}
