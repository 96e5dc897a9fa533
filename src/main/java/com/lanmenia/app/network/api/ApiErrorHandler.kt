package com.lanmenia.app.network.api

import android.content.Context
import android.util.Log
import android.widget.Toast

class ApiErrorHandler(private val context: Context) {

    /** Tells the user the error's message; requestCode says in the log which request failed. */
    fun handleError(throwable: Throwable, requestCode: Int) {
        Log.w("ApiErrorHandler", "Request $requestCode failed", throwable)
        Toast.makeText(context, throwable.message ?: throwable.toString(), Toast.LENGTH_LONG).show()
    }
}
