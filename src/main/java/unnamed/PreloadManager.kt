package unnamed

import android.content.Context

import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Video preload: downloads a video in the background into the cache folder, so that it plays from
 * the file once the whole file is there.
 */
class PreloadManager private constructor(context: Context) {
    private val folder = File(context.cacheDir, "video_preload")
    private val client = OkHttpClient()
    private val calls = ConcurrentHashMap<String, Call>()

    /** The url to play: the preloaded file when it is complete, else [url]. */
    fun getPlayUrl(url: String?): String? {
        val file = fileOf(url ?: return null)
        return if (file.exists()) file.absolutePath else url
    }

    /** Starts preloading [url] (the video of page [position]) unless it is preloaded or loading. */
    fun addPreloadTask(url: String?, position: Int) {
        if (url.isNullOrEmpty() || fileOf(url).exists() || calls.containsKey(url)) return
        val call = client.newCall(Request.Builder().url(url).build())
        calls[url] = call
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                calls.remove(url, call)
            }

            override fun onResponse(call: Call, response: Response) {
                folder.mkdirs()
                val part = File.createTempFile("preload", ".part", folder)
                try {
                    response.use {
                        if (!it.isSuccessful) return
                        part.outputStream().use { out -> it.body()!!.byteStream().copyTo(out) }
                        part.renameTo(fileOf(url))
                    }
                } finally {
                    calls.remove(url, call)
                    part.delete()
                }
            }
        })
    }

    /** Cancels the preload of [url] in progress; its download then drops the partial file. */
    fun removePreloadTask(url: String?) {
        calls.remove(url ?: return)?.cancel()
    }

    private fun fileOf(url: String) = File(folder, url.hashCode().toString())

    companion object {
        private var instance: PreloadManager? = null

        fun getInstance(context: Context): PreloadManager = instance ?: PreloadManager(context.applicationContext).also { instance = it }
    }
}
