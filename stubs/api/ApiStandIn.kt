// Stand-in for the app's backend API, which cannot be had here: a small HTTP server on a localhost
// port (the JDK's com.sun.net.httpserver) that serves only the endpoints ApiService calls, for the
// users listed in users.json beside this file. Tests and the start run it; it is not the real API.
package stubs

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tokens live for [tokenLifetimeSeconds] from sign-in or renewal, so a short lifetime makes the app
 * renew before its next authorised call.
 */
class ApiStandIn(
    usersFile: File = File("stubs/api/users.json"),
    private val tokenLifetimeSeconds: Long = 7 * 24 * 3600
) {
    private class Session(val user: Map<String, Any?>, val expiresAt: Long)

    private val moshi = Moshi.Builder().build()
    private val mapAdapter = moshi.adapter<Map<String, Any?>>(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
    )
    private val users: List<Map<String, Any?>> = moshi
        .adapter<List<Map<String, Any?>>>(Types.newParameterizedType(List::class.java, Map::class.java))
        .fromJson(usersFile.readText())!!
        .map { user -> user.mapValues { (_, v) -> if (v is Double && v % 1 == 0.0) v.toLong() else v } }
    private val sessions = ConcurrentHashMap<String, Session>()

    /** Each request's method and path, in the order they came. */
    val received = CopyOnWriteArrayList<String>()

    /** The push token that each user's app last sent, by email. */
    val pushTokens = ConcurrentHashMap<String, String>()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val baseUrl: String get() = "http://${server.address.address.hostAddress}:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            try {
                val (status, body) = try {
                    route(exchange)
                } catch (e: Exception) {
                    400 to mapOf("message" to "Bad request: ${e.message}")
                }
                val bytes = mapAdapter.toJson(body).toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(status, bytes.size.toLong())
                exchange.responseBody.write(bytes)
            } finally {
                exchange.close()
            }
        }
    }

    fun start(): ApiStandIn = apply { server.start() }

    fun stop() = server.stop(0)

    private fun route(exchange: HttpExchange): Pair<Int, Map<String, Any?>> {
        val call = "${exchange.requestMethod} ${exchange.requestURI.path}"
        received += call
        val body = exchange.requestBody.readBytes().decodeToString()
        val json = if (body.isBlank()) emptyMap() else mapAdapter.fromJson(body)!!
        return when (call) {
            "POST /v1/auth/institute-signin/email/" -> signIn(json)
            "POST /v1/auth/renew-token/" -> renew(json)
            else -> {
                val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Token ")
                val session = token?.let { sessions[it] }
                if (session == null || session.expiresAt <= now()) {
                    return 401 to mapOf("message" to "Invalid or expired token.")
                }
                authorised(call, session.user, json)
            }
        }
    }

    private fun signIn(json: Map<String, Any?>): Pair<Int, Map<String, Any?>> {
        val user = users.firstOrNull { it["email"] == json["email"] }
            ?: return 404 to mapOf("message" to "No account uses this email address.")
        if (user["password"] != json["password"]) return 401 to mapOf("message" to "Wrong password.")
        val (token, expiresAt) = newSession(user)
        val data = user.filterKeys { it != "password" && it != "can_access" } +
            mapOf("token" to token, "expires_at" to expiresAt)
        return 200 to mapOf("data" to data)
    }

    private fun renew(json: Map<String, Any?>): Pair<Int, Map<String, Any?>> {
        val old = json["token"] as? String
        val session = old?.let { sessions[it] }
        val userId = (json["user_id"] as? Double)?.toLong()
        if (session == null || session.expiresAt <= now() || session.user["user_id"] != userId) {
            return 401 to mapOf("message" to "The token cannot be renewed.")
        }
        sessions.remove(old)
        val (token, expiresAt) = newSession(session.user)
        return 200 to mapOf("data" to mapOf("token" to token, "expires_at" to expiresAt))
    }

    private fun authorised(
        call: String, user: Map<String, Any?>, json: Map<String, Any?>
    ): Pair<Int, Map<String, Any?>> = when (call) {
        "GET /v1/user/institute-app-access/" -> {
            val canAccess = user["can_access"] == true
            200 to mapOf(
                "can_access" to canAccess,
                "msg" to if (canAccess) "Access granted." else "Your institute has not enabled the app."
            )
        }
        // The portal's home is under "/i" and its sign-in page under "/login"; this path is neither.
        "POST /v1/user/third_party_mobile_login/" ->
            200 to mapOf("url" to "https://web.learnportal.example/auth/auto/${randomCode()}/")
        "POST /v1/user/notification/update_token/" -> {
            pushTokens[user["email"] as String] = json["token"] as String
            200 to emptyMap()
        }
        else -> 404 to mapOf("message" to "Not found: $call")
    }

    private fun newSession(user: Map<String, Any?>): Pair<String, Long> {
        val token = randomCode()
        val expiresAt = now() + tokenLifetimeSeconds
        sessions[token] = Session(user, expiresAt)
        return token to expiresAt
    }

    private fun randomCode() = UUID.randomUUID().toString().replace("-", "")

    private fun now() = System.currentTimeMillis() / 1000
}
