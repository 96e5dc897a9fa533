// Stand-in for the backend server that login, user settings and the update check talk to: okhttp's
// MockWebServer on this machine, answering from the users that a run gives it.
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class BackendServer(private val users: List<User>, var latestVersion: String) : Dispatcher() {

    class User(val email: String, val password: String, val language: String, val timeFormat: String)

    private val gson = Gson()
    private val keys = ConcurrentHashMap<String, User>()
    val server = MockWebServer().also { it.dispatcher = this }

    fun start(): String = server.url("/").toString()

    override fun dispatch(request: RecordedRequest): MockResponse {
        if (request.path == "/users/login") {
            val login = gson.fromJson(request.body.readUtf8(), JsonObject::class.java)
            val hash = { password: String -> MessageDigest.getInstance("SHA-256").digest(password.toByteArray())
                    .joinToString("") { "%02x".format(it) } }
            val user = users.find { it.email == login["email"].asString && hash(it.password) == login["password"].asString }
                    ?: return answer(401, "error" to "Wrong e-mail or password")
            val key = UUID.randomUUID().toString()
            keys[key] = user
            return answer(200, "key" to key)
        }
        val user = keys[request.getHeader("Authorization")] ?: return answer(401, "error" to "Unknown key")
        return when (request.path) {
            "/users/settings" -> answer(200, "localization" to mapOf("language" to user.language, "timeFormat" to user.timeFormat))
            "/app/version" -> answer(200, "version" to latestVersion)
            else -> answer(404, "error" to "Not found")
        }
    }

    private fun answer(code: Int, field: Pair<String, Any>) =
            MockResponse().setResponseCode(code).setBody(gson.toJson(mapOf(field)))
}
