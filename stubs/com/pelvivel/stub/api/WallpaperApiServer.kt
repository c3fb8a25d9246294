// Stand-in for the app's wallpaper API server: serves categories and paged wallpapers
// from a data file (api-data/wallpapers.json) and the files it points at, on loopback only.
package com.pelvivel.stub.api

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

class WallpaperApiServer private constructor(requestedPort: Int, private val dataDir: File) {
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val data = File(dataDir, "wallpapers.json").reader(Charsets.UTF_8)
        .use { JsonParser.parseReader(it).asJsonObject }
    private val categories = data.getAsJsonArray("categories").map { it.asJsonObject }
    private val papers = data.getAsJsonArray("papers").map { it.asJsonObject }
    private val pool = Executors.newFixedThreadPool(4)
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", requestedPort), 0)

    val port: Int = server.address.port
    val baseUrl = "http://127.0.0.1:$port/"

    init {
        server.executor = pool
        server.createContext("/") { handle(it) }
        server.start()
    }

    fun stop() {
        server.stop(0)
        pool.shutdownNow()
    }

    private fun handle(exchange: HttpExchange) {
        try {
            if (exchange.requestMethod != "GET") {
                return sendEnvelope(exchange, 405, 405, "method not allowed")
            }
            val path = exchange.requestURI.path
            when {
                path == "/api/wallpaper/categories" -> categories(exchange, query(exchange))
                path == "/api/wallpaper/papers" -> papers(exchange, query(exchange))
                path.startsWith("/files/") -> file(exchange, path.removePrefix("/files/"))
                else -> sendEnvelope(exchange, 404, 404, "not found")
            }
        } catch (e: Exception) {
            runCatching { sendEnvelope(exchange, 500, 500, e.toString()) }
        } finally {
            exchange.close()
        }
    }

    private fun categories(exchange: HttpExchange, query: Map<String, String>) {
        if (query["type"]?.toIntOrNull() == null) {
            return sendEnvelope(exchange, 200, 400, "type must be an integer")
        }
        val materialType = query["materialType"]
        val list = categories
            .filter { materialType.isNullOrEmpty() || it.get("materialType")?.asString == materialType }
            .sortedBy { it.get("sort").asInt }
        sendEnvelope(exchange, 200, 200, "success", gson.toJsonTree(list))
    }

    private fun papers(exchange: HttpExchange, query: Map<String, String>) {
        val titleCode = query["titleCode"]?.takeIf { it.isNotEmpty() }
            ?: return sendEnvelope(exchange, 200, 400, "titleCode is required")
        val page = query["page"]?.toIntOrNull()?.takeIf { it >= 1 }
            ?: return sendEnvelope(exchange, 200, 400, "page must be an integer >= 1")
        val pageSize = query["pageSize"]?.toIntOrNull()?.takeIf { it >= 1 }
            ?: return sendEnvelope(exchange, 200, 400, "pageSize must be an integer >= 1")
        val matching = papers.filter { it.get("titleCode")?.asString == titleCode }
        val from = minOf((page - 1).toLong() * pageSize, matching.size.toLong()).toInt()
        val pageList = matching.drop(from).take(pageSize)
        sendEnvelope(exchange, 200, 200, "success", gson.toJsonTree(pageList.map(::withAbsoluteUrls)))
    }

    private fun withAbsoluteUrls(paper: JsonObject): JsonObject {
        val copy = paper.deepCopy()
        for (field in listOf("url", "imageUrl", "videoUrl")) {
            val value = copy.get(field)
            if (value != null && value.isJsonPrimitive) copy.addProperty(field, baseUrl + value.asString)
        }
        return copy
    }

    private fun file(exchange: HttpExchange, name: String) {
        val file = File(dataDir, "files/$name")
        if (name.isEmpty() || "/" in name || ".." in name || !file.isFile) {
            return sendEnvelope(exchange, 404, 404, "not found")
        }
        val contentType = when (file.extension.lowercase()) {
            "png" -> "image/png"
            "mp4" -> "video/mp4"
            else -> "application/octet-stream"
        }
        send(exchange, 200, contentType, file.readBytes())
    }

    private fun sendEnvelope(exchange: HttpExchange, status: Int, code: Int, message: String,
                             payload: JsonElement = JsonNull.INSTANCE) {
        val body = JsonObject()
        body.addProperty("code", code)
        body.addProperty("message", message)
        body.add("data", payload)
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(body).toByteArray(Charsets.UTF_8))
    }

    private fun send(exchange: HttpExchange, status: Int, contentType: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", contentType)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val parts = it.split('=', limit = 2)
            decode(parts[0]) to decode(parts.getOrElse(1) { "" })
        }

    private fun decode(text: String) = URLDecoder.decode(text, Charsets.UTF_8)

    companion object {
        fun start(
            port: Int = 0,
            dataDir: File = File(System.getProperty("wallpaper.api.data", "stubs/api-data")),
        ): WallpaperApiServer = WallpaperApiServer(port, dataDir)

        @JvmStatic
        fun main(args: Array<String>) {
            val port = args.firstOrNull()?.toInt()
                ?: System.getProperty("wallpaper.api.port")?.toInt()
                ?: 8089
            val server = start(port)
            println("Wallpaper API stub serving at ${server.baseUrl}")
            Thread.currentThread().join()
        }
    }
}
