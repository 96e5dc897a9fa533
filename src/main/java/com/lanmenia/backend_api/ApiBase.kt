/*
 * Sends Gson-serialized bodies as JSON POSTs to ApiSettings.baseUrl plus a path and returns an
 * ApiResponse holding either the parsed answer or an error message. IO failures become error
 * responses instead of exceptions.
 */
package com.lanmenia.backend_api

import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

/** Posts JSON to the backend at ApiSettings.baseUrl; an error answer carries {"error": message}. */
class ApiBase(private val client: OkHttpClient = sharedClient) {

    fun <T> post(path: String, body: Any, type: Class<T>): ApiResponse<T> = try {
        val request = Request.Builder().url(ApiSettings.baseUrl + path)
                .post(gson.toJson(body).toRequestBody("application/json".toMediaType())).build()
        // execute() blocks until the answer arrives, and use closes the response afterwards.
        client.newCall(request).execute().use {
            val text = it.body?.string().orEmpty()
            if (it.isSuccessful) ApiResponse(gson.fromJson(text, type), null) else ApiResponse(null, errorMessage(text))
        }
    } catch (e: IOException) {
        ApiResponse(null, e.message ?: e.toString())
    }

    private class Error(val error: String?)

    companion object {
        private val gson = Gson()
        private val sharedClient = OkHttpClient()

        /**
         * Gives the error field of an error body. When the body parses but has no error field, the
         * raw body is returned; an empty body gives an empty message.
         */
        fun errorMessage(body: String): String = gson.fromJson(body, Error::class.java)?.error ?: body
    }
}

class ApiResponse<T>(private val data: T?, private val error: String?) {

    fun handle(onSuccess: (T) -> Unit, onError: (String) -> Unit) {
        // A success that parsed to null also goes to onError, with an empty message.
        if (data != null) onSuccess(data) else onError(error.orEmpty())
    }
}
