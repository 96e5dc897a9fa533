package com.lanmenia.backend_api

object ApiSettings {
    /** The backend's address; runs and tests point it at their own server. */
    var baseUrl = "http://localhost:8080/"

    private var includeLis = false

    fun setIncludeLis(include: Boolean) {
        includeLis = include
    }
}
