package com.pelvivel.beauty.wallpaper.widgets.refresh

import android.content.Context

import com.dueeeke.videoplayer.controller.BaseVideoController

/**
 * The detail screens' video controller: hands the play states to the playing page's TikTokView.
 */
class TikTokController(context: Context) : BaseVideoController(context)
