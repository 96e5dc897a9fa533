/*
 * Posts the login parameters as JSON to users/login and gives the callback either the parsed
 * LoginRe or an error message.
 */
package requests

import com.lanmenia.backend_api.ApiBase
import com.lanmenia.backend_api.ApiResponse
import com.lanmenia.backend_api.generated.users.struct.LoginRe

class LoginApi(private val apiBase: ApiBase) {

    class Params(val email: String, val appId: String, val password: String, val platform: String,
                 val version: String)

    /**
     * The post blocks, so the callback runs on the calling thread once it returns.
     */
    fun login(params: Params, callback: (ApiResponse<LoginRe>) -> Unit) {
        callback(apiBase.post("users/login", params, LoginRe::class.java))
    }
}
