/*
 * Retrofit interface: GET users/settings with the key sent as the Authorization header.
 */
package users

import com.lanmenia.app.ui.login.domain.model.UserSettingsResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header

interface UserService {
    @GET("users/settings")
    fun getUserSettings(@Header("Authorization") key: String): Call<UserSettingsResponse>
}
