/*
 * Stands in for the app's server (not available): a small HTTP server on loopback built on the JDK's
 * com.sun.net.httpserver. It answers the agreement list and the feedback post that unnamed.ApiRepository
 * sends, serves one HTML page per agreement, and hands every other path to WeatherReply.answer.
 * Replies are computed from each request. Start: StandInServer.start(port) (0 = any free port) or main().
 */
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Collections
import java.util.concurrent.Executors

object StandInServer {
    /** Default port; the app's string resource api_host points here. */
    const val DEFAULT_PORT = 18765
    const val PROTOCOL_LIST_PATH = "/ntyyap/agmbrv/protocol/getProtocolList.json"
    const val FEEDBACK_PATH = "/ntyyap/agmbrv/feedback/postFeedBack.json"
    const val AGREEMENT_PAGE_PATH = "/agreement/"

    /** One feedback as received and accepted. */
    data class Feedback(val type: Int, val content: String, val phone: String, val receivedAt: Long)

    private val feedbacks: MutableList<Feedback> = Collections.synchronizedList(ArrayList())
    private var server: HttpServer? = null

    /** Agreement pages: protocolType -> (page name, page title). */
    private val agreements = linkedMapOf(1 to ("privacy" to "隐私协议"), 2 to ("user" to "用户协议"))
    private val feedbackTypes = setOf(1, 2, 3, 99)

    /** Starts listening on 127.0.0.1:[port] (0 picks a free port) and returns the bound port. */
    @JvmStatic
    @Synchronized
    fun start(port: Int = DEFAULT_PORT): Int {
        stop()
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "stand-in-server").apply { isDaemon = true } }
        http.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Throwable) {
                e.printStackTrace()
                // Headers may already be out; then the client just sees the connection close.
                runCatching { reply(exchange, 500, "text/plain", "server error: $e") }
            } finally {
                exchange.close()
            }
        }
        http.start()
        server = http
        return http.address.port
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Feedback accepted so far, oldest first. */
    @JvmStatic
    fun feedbacks(): List<Feedback> = synchronized(feedbacks) { feedbacks.toList() }

    @JvmStatic
    fun clearFeedbacks() = feedbacks.clear()

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val form = parseForm(exchange.requestURI.rawQuery) + parseForm(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        when {
            path == PROTOCOL_LIST_PATH -> reply(exchange, 200, "application/json", protocolList(exchange, form))
            path == FEEDBACK_PATH -> reply(exchange, 200, "application/json", feedback(form))
            path.startsWith(AGREEMENT_PAGE_PATH) -> {
                val page = agreementPage(path.removePrefix(AGREEMENT_PAGE_PATH).removeSuffix(".html"), form)
                if (page == null) reply(exchange, 404, "text/plain", "not found")
                else reply(exchange, 200, "text/html; charset=utf-8", page)
            }
            else -> {
                val answer = WeatherReply.answer(path, form)
                if (answer == null) reply(exchange, 404, "text/plain", "not found")
                else reply(exchange, 200, "application/json", answer)
            }
        }
    }

    /** Agreement URLs on this same server, named for the asking app; an error code when the app is not named. */
    private fun protocolList(exchange: HttpExchange, form: Map<String, String>): String {
        val packageName = form["packageName"]
        if (packageName.isNullOrBlank()) return result(400, "packageName is required", "null")
        val host = exchange.requestHeaders.getFirst("Host") ?: "127.0.0.1:${exchange.localAddress.port}"
        val items = agreements.entries.joinToString(",", "[", "]") { (type, page) ->
            val url = "http://$host$AGREEMENT_PAGE_PATH${page.first}.html?packageName=" + URLEncoder.encode(packageName, "UTF-8")
            "{\"protocolType\":$type,\"protocolUrl\":${json(url)}}"
        }
        return result(200, "success", items)
    }

    private fun agreementPage(name: String, form: Map<String, String>): String? {
        val title = agreements.values.firstOrNull { it.first == name }?.second ?: return null
        val app = form["packageName"].orEmpty().replace("<", "&lt;")
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head>" +
            "<body><h1>$title</h1><p>本$title 适用于应用 $app。</p></body></html>"
    }

    /** Checks type, content and phone; keeps an accepted feedback. */
    private fun feedback(form: Map<String, String>): String {
        val type = form["type"]?.toIntOrNull()
        val content = form["content"]?.trim().orEmpty()
        val phone = form["phone"]?.trim().orEmpty()
        val error = when {
            type == null || type !in feedbackTypes -> "invalid type"
            content.isEmpty() -> "content is required"
            content.length > 200 -> "content is longer than 200 characters"
            !phone.matches(Regex("\\d{11}")) -> "invalid phone"
            else -> null
        }
        if (error != null) return result(400, error, "null")
        feedbacks.add(Feedback(type!!, content, phone, System.currentTimeMillis()))
        return result(200, "success", "null")
    }

    private fun result(code: Int, msg: String, data: String) = "{\"code\":$code,\"msg\":${json(msg)},\"data\":$data}"

    private fun json(s: String): String = buildString {
        append('"')
        s.forEach { c ->
            when {
                c == '"' -> append("\\\"")
                c == '\\' -> append("\\\\")
                c < ' ' -> append(String.format("\\u%04x", c.code))
                else -> append(c)
            }
        }
        append('"')
    }

    private fun parseForm(raw: String?): Map<String, String> {
        if (raw.isNullOrEmpty()) return emptyMap()
        return raw.split('&').filter { it.isNotEmpty() }.associate { pair ->
            val i = pair.indexOf('=')
            val k = if (i < 0) pair else pair.substring(0, i)
            val v = if (i < 0) "" else pair.substring(i + 1)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
    }

    private fun reply(exchange: HttpExchange, status: Int, type: String, body: String) {
        val bytes = body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", if (type.contains("charset")) type else "$type; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** Port: first argument, else system property standin.port, else [DEFAULT_PORT]. Runs until killed. */
    @JvmStatic
    fun main(args: Array<String>) {
        val port = args.firstOrNull()?.toIntOrNull() ?: System.getProperty("standin.port")?.toIntOrNull() ?: DEFAULT_PORT
        val bound = start(port)
        println("StandInServer listening on http://127.0.0.1:$bound/")
        Thread.currentThread().join()
    }
}
