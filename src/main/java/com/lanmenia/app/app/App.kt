package com.lanmenia.app.app

import android.app.Application
import locale.Languages

class App : Application() {

    private lateinit var settings: AppSettings

    override fun onCreate() {
        super.onCreate()
        instance = this
        settings = AppSettings(LoginManager(this))
    }

    fun appSettings(): AppSettings = settings

    companion object {
        lateinit var instance: App
            private set
    }
}

/** The saved settings that the app shows itself in; reload() reads them again after a change. */
class AppSettings(private val loginManager: LoginManager) {

    var language: String = Languages.defaultLanguage()
        private set

    init {
        reload()
    }

    fun reload() {
        language = loginManager.savedLanguage().ifEmpty { Languages.defaultLanguage() }
    }
}
