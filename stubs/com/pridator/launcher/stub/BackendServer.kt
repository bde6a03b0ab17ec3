// Stand-in for the chat backend's HTTP service of net/HttpApi (team list, enthusiasm index), answering from data a run gives it.
package com.pridator.launcher.stub

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap

/**
 * A local HTTP server on 127.0.0.1, by default at the port of the carchat.backendUrl setting
 * (port 0 takes a free one; [url] tells where). Both POST paths read the form field
 * data as JSON and answer {"code":0,"msg":"ok","result":...}, or a non-zero code for an unknown key.
 */
class BackendServer(private val port: Int = settingPort()) {
    /** Team members by room id, each a map of TeammateInfo fields (see [teammate]). */
    val teams = ConcurrentHashMap<Int, List<Map<String, Any?>>>()

    /** Enthusiasm index records by sn, each a map of EnthusiasmIndex fields. */
    val enthusiasm = ConcurrentHashMap<String, Map<String, Any?>>()

    private var server: HttpServer? = null
    private val gson = Gson()

    val url: String
        get() = "http://127.0.0.1:${server!!.address.port}"

    fun start(): BackendServer {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/yycp-chat-service/car/chat/no/queryTeamDate/v1") { answer(it) { data ->
                val roomId = data.get("roomId")?.asInt
                roomId?.let { teams[it] } ?: throw NoSuchElementException("no team in room $roomId")
            } }
            createContext("/deva/poiInfoFabulous/car/poi/no/queryEnthusiasmIndex/v1") { answer(it) { data ->
                val sn = data.get("sn")?.asString
                val index = sn?.let { enthusiasm[it] } ?: throw NoSuchElementException("no enthusiasm index for sn $sn")
                mapOf("enthusiasmIndex" to index)
            } }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun answer(exchange: HttpExchange, result: (JsonObject) -> Any) {
        val body = try {
            val form = exchange.requestBody.readBytes().toString(Charsets.UTF_8).split('&')
                .map { it.split('=', limit = 2) }
                .associate { URLDecoder.decode(it[0], "UTF-8") to URLDecoder.decode(it.getOrElse(1) { "" }, "UTF-8") }
            val data = JsonParser.parseString(form["data"] ?: "{}").asJsonObject
            mapOf("code" to 0, "msg" to "ok", "result" to result(data))
        } catch (e: Exception) {
            mapOf("code" to 1, "msg" to (e.message ?: e.toString()))
        }
        val bytes = gson.toJson(body).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** The carchat.backendUrl setting: where the module's HttpApi finds this server. */
        fun settingUrl(): String = System.getProperty("carchat.backendUrl", "http://127.0.0.1:18080")

        private fun settingPort() = java.net.URI(settingUrl()).port

        /** One team member as the team list answers it. */
        @JvmStatic
        fun teammate(sn: String, nickName: String?, headImgUrl: String?, leader: Boolean, lat: Double, lon: Double) =
            mapOf("sn" to sn, "nickName" to nickName, "headImgUrl" to headImgUrl, "vehicleTeamLeader" to leader, "lat" to lat, "lon" to lon)
    }
}
