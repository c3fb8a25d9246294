package unnamed

import android.app.Activity
import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide

/**
 * Image loading with Glide.
 */
object gx {
    /** Loads a list card's image. */
    fun b(context: Context, url: String?, imageView: ImageView, placeholder: Int) = a(context, url, imageView, placeholder)

    /** Loads [url] into [imageView], with [placeholder] while it loads and when it fails. */
    fun a(context: Context, url: String?, imageView: ImageView, placeholder: Int) {
        if (!a(context)) return
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView)
    }

    /** Stops the view's load. */
    fun a(context: Context, imageView: ImageView) {
        if (a(context)) Glide.with(context).clear(imageView)
    }

    /** Whether a load may start for [context]: not null, nor an Activity that is finishing or destroyed. */
    fun a(context: Context?): Boolean = when (context) {
        null -> false
        is Activity -> !context.isFinishing && !context.isDestroyed
        else -> true
    }
}
