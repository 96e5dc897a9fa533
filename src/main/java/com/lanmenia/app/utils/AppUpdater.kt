/*
 * Asks the backend's app/version endpoint for the newest version, sending the saved API key as the
 * Authorization header. It shows update_available when that version is newer than the installed
 * versionName. The call is queued, so its result arrives on Retrofit's callback executor, and a
 * failure is only logged.
 */
package com.lanmenia.app.utils

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.lanmenia.app.app.LoginManager
import ideabits.fmc.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Header

class AppUpdater(private val context: Context) {

    interface VersionService {
        @GET("app/version")
        fun latestVersion(@Header("Authorization") key: String): Call<Version>
    }

    class Version(val version: String)

    /** Asks the backend for the newest version and tells the user when it is newer than this app. */
    fun checkForUpdates(retrofit: Retrofit, loginManager: LoginManager) {
        retrofit.create(VersionService::class.java).latestVersion(loginManager.apiKey()).enqueue(object : Callback<Version> {
            override fun onResponse(call: Call<Version>, response: Response<Version>) {
                // An error status or an empty body gives no body, and then no toast is shown.
                val latest = response.body()?.version ?: return
                val installed = context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
                if (isNewer(latest, installed)) {
                    Toast.makeText(context, context.getString(R.string.update_available, latest), Toast.LENGTH_LONG).show()
                }
            }

            override fun onFailure(call: Call<Version>, t: Throwable) {
                Log.w("AppUpdater", "Update check failed", t)
            }
        })
    }

    private fun isNewer(latest: String, installed: String): Boolean {
        val a = latest.split('.').map { it.toIntOrNull() ?: 0 }
        val b = installed.split('.').map { it.toIntOrNull() ?: 0 }
        return a.zip(b).firstOrNull { it.first != it.second }?.let { it.first > it.second } ?: (a.size > b.size)
    }
}
