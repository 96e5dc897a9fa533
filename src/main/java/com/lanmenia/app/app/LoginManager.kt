/*
 * Keeps login data in the private SharedPreferences file named login: the last e-mail, the API
 * key, the chosen language and its name, the time format, and the user settings as Gson JSON. Each
 * getter gives an empty string for an absent key.
 */
package com.lanmenia.app.app

import android.content.Context
import com.google.gson.Gson
import com.lanmenia.app.ui.login.domain.model.UserSettingsResponse

class LoginManager(context: Context) {

    private val preferences = context.getSharedPreferences("login", Context.MODE_PRIVATE)

    fun lastEmail(): String = preferences.getString("lastEmail", null).orEmpty()

    fun saveLastEmail(email: String) = save("lastEmail", email)

    fun apiKey(): String = preferences.getString("apiKey", null).orEmpty()

    fun saveApiKey(key: String) = save("apiKey", key)

    fun saveUserSettings(settings: UserSettingsResponse) = save("userSettings", Gson().toJson(settings))

    fun savedLanguage(): String = preferences.getString("language", null).orEmpty()

    fun saveLanguage(language: String, name: String) {
        preferences.edit().putString("language", language).putString("languageName", name).apply()
    }

    fun saveTimeFormat(timeFormat: String?) = save("timeFormat", timeFormat)

    /**
     * apply() writes in the background, and a null value removes the key, as putString with null
     * does.
     */
    private fun save(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }
}
