/*
 * Drives a login screen: it keeps the login button's enabled state in step with the two field
 * lengths, checks the input, then runs one RxJava chain that authenticates with email and password
 * and uses the returned key to fetch user settings. Callback-based services are wrapped in
 * Observable.create emitters so both steps form a single stream. Any failure becomes a
 * false-flagged result on the main thread instead of an error. On success it stores the key,
 * settings, language, time format and email through LoginManager and notifies the view.
 */
package com.lanmenia.app.ui.login

import android.text.Editable
import android.text.TextWatcher
import com.lanmenia.app.app.App
import com.lanmenia.app.app.LoginManager
import com.lanmenia.app.base.usecase.UseCase
import com.lanmenia.app.base.usecase.UseCaseHandler
import com.lanmenia.app.network.api.ApiErrorHandler
import com.lanmenia.app.ui.login.domain.model.UserSettingsResponse
import com.lanmenia.app.utils.AppUpdater
import com.lanmenia.app.utils.extensions.toAuthPassword
import com.lanmenia.backend_api.ApiBase
import com.lanmenia.backend_api.ApiSettings
import com.lanmenia.backend_api.generated.users.struct.LoginRe
import ideabits.fmc.R
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import locale.Languages
import logging.EventLog
import requests.GetUserSettings
import requests.LoginApi
import retrofit2.Retrofit
import storage.UserRecord
import users.ServiceResponse
import users.UserService

class LoginPresenter(private val loginView: LoginView,
                     private val userService: UserService,
                     private val useCaseHandler: UseCaseHandler,
                     appName: String,
                     private val loginManager: LoginManager,
                     private val apiErrorHandler: ApiErrorHandler,
                     private val appUpdater: AppUpdater,
                     private val retrofit: Retrofit) : LoginPresenterContract {
    /**
     * Cached field lengths read by updateLoginButton; both start at 0, so the button stays
     * disabled until start or a watcher updates them.
     */
    private var emailLength: Int = 0
    private var passwordLength: Int = 0

    init {
        loginView.setPresenter(this)
    }

    override fun start() {

        val email = loginManager.lastEmail()
        if (email.isNotEmpty()) {
            loginView.setEmail(email)
        }

        // Lengths are read after any saved email is filled in, so a restored email counts toward
        // enabling the button.
        emailLength = loginView.emailLength()
        passwordLength = loginView.passwordLength()

        updateLoginButton()
    }

    override fun dispose() {
        subscription?.dispose()
    }

    /**
     * Each access of this getter builds a distinct watcher object; only afterTextChanged acts,
     * updating the cached length and then the button state.
     */
    override val passwordTextWatcher: TextWatcher
        get() = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    setPasswordLength(s.length)
                    updateLoginButton()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        }

    override val emailTextWatcher: TextWatcher
        get() = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    setEmailLength(s.length)
                    updateLoginButton()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        }

    /**
     * Opens the default Realm, reads the first UserRecord and closes the Realm before returning,
     * giving "" when there is no record or its email is null.
     */
    override val savedEmail: String
        get() {
            val realm = Realm.getDefaultInstance()

            var email = ""
            val user = realm.where(UserRecord::class.java).findFirst()
            if (user != null) {
                email = user.email ?: ""
            }

            realm.close()

            return email
        }

    override fun login(email: String, password: String) {
        attemptLogin(email, password)
    }

    /**
     * Uses raw lengths: email "a@b" (3) with a password of length 0 gives false. Whitespace
     * counts, so a password of "   " enables the button, but validateInput's isBlank check still
     * rejects it.
     */
    fun updateLoginButton() {
        loginView.setLoginButtonEnabled(emailLength > 0 && passwordLength > 0)
    }

    fun setPasswordLength(length: Int) {
        passwordLength = length
    }

    fun setEmailLength(length: Int) {
        emailLength = length
    }

    /**
     * Both fields are checked without stopping at the first failure, so each error is shown or
     * cleared in one pass; returns true only when neither is blank.
     */
    fun validateInput(email: String, password: String): Boolean {
        var success = true
        if (email.isBlank()) {
            loginView.showEmailError(R.string.error_login_email)
            success = false
        } else {
            loginView.hideEmailError()
        }

        if (password.isBlank()) {
            loginView.showPasswordError(R.string.error_login_password)
            success = false
        } else {
            loginView.hidePasswordError()
        }

        return success
    }

    /**
     * Holds the running login chain so dispose can cancel it; each new attempt overwrites it.
     */
    private var subscription: Disposable? = null


    private fun attemptLogin(email: String, password: String) {
        if (validateInput(email, password)) {
            val authObservable = createAuthObservable(email, password)
            loginView.showProgress(true)
            // subscribeOn(io) moves the auth call off the main thread, and observeOn moves map,
            // onErrorReturn and subscribe onto the main thread, so the view calls they make run on
            // the UI thread. onErrorReturn turns any failure into a false pair, so the subscriber,
            // which has no error handler, only ever receives onNext.
            subscription = authObservable.subscribeOn(Schedulers.io())
                    .flatMap { s -> fetchSettingsForToken(s) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { wrapSuccess(it) }
                    .onErrorReturn { wrapError(it) }
                    .subscribe { onLoginResult(email, it) }
        }
    }

    private fun fetchSettingsForToken(key: String): ObservableSource<UserSettingsResponse> {
        // The key is saved before the settings request, so it stays stored even if that request
        // fails.
        loginManager.saveApiKey(key)
        return fetchUserSettings(key)
    }

    private fun wrapSuccess(response: UserSettingsResponse): Pair<Boolean, UserSettingsResponse> {
        return Pair(true, response)
    }

    /**
     * Hides progress and passes the throwable to ApiErrorHandler; the empty UserSettingsResponse
     * is never read, because onLoginResult acts only when the flag is true.
     */
    private fun wrapError(t: Throwable): Pair<Boolean, UserSettingsResponse> {
        loginView.showProgress(false)
        apiErrorHandler.handleError(t, 2)
        return Pair(false, UserSettingsResponse())
    }

    private fun onLoginResult(email: String, pair: Pair<Boolean, UserSettingsResponse>) {
        loginView.showProgress(false)

        if (pair.first) {
            onUserLogged(pair.second, email)
        }
    }


    private fun createAuthObservable(email: String, password: String): Observable<String> {
        return Observable.create({ obs ->
            authenticate(password, email, obs)
        })
    }

    /**
     * Bridges the callback-style LoginApi into the emitter: a LoginRe emits its key and then
     * completes, and an error string becomes onError with a Throwable carrying that message. The
     * password goes through toAuthPassword before it is sent.
     */
    private fun authenticate(password: String, email: String, obs: ObservableEmitter<String>) {
        val authPassword = password.toAuthPassword()

        val apiBase = ApiBase()
        val authService = LoginApi(apiBase)

        val params = LoginApi.Params(email, "YOUR_APP_ID", authPassword, "android", "4.4.1.425")

        authService.login(params) {
            it.handle({ response: LoginRe ->
                obs.onNext(response.key)
                obs.onComplete()
            }, { error: String ->
                obs.onError(Throwable(error))
            })
        }
    }

    private fun fetchUserSettings(key: String): Observable<UserSettingsResponse> {
        return Observable.create({ obs ->
            loadUserSettings(key, obs)
        })
    }

    /**
     * Same bridging for GetUserSettings run through UseCaseHandler; a null error is replaced with
     * a bare Throwable so onError always receives a value.
     */
    private fun loadUserSettings(key: String, obs: ObservableEmitter<UserSettingsResponse>) {
        val useCase = GetUserSettings(userService)
        val requestValues = GetUserSettings.RequestValues(key)

        useCaseHandler.execute(useCase, requestValues, object : UseCase.UseCaseCallback<ServiceResponse.Success<UserSettingsResponse>>() {
            override fun onError(e: Throwable?) {
                obs.onError(e ?: Throwable())
            }

            override fun onSuccess(response: ServiceResponse.Success<UserSettingsResponse>) {
                obs.onNext(response.data)
                obs.onComplete()
            }

        })
    }

    private fun onUserLogged(responseSettings: UserSettingsResponse?, email: String) {


        if (responseSettings == null) {
            return
        }

        EventLog.log("onUserLogged")

        ApiSettings.setIncludeLis(true)
        loginManager.saveUserSettings(responseSettings)
        appUpdater.checkForUpdates(retrofit, loginManager)
        // A language that is already saved takes precedence. Otherwise the server's language is
        // stored if Languages supports it, or else the default language, each with its display
        // name. Settings are reloaded in both branches.
        if (loginManager.savedLanguage().isNotEmpty()) {
            App.instance.appSettings().reload()
        } else {
            val language = responseSettings.localization?.language ?: ""

            if (Languages.isSupported(language)) {
                loginManager.saveLanguage(language, App.instance.applicationContext.getString(Languages.nameResId(language)))
            } else {
                loginManager.saveLanguage(Languages.defaultLanguage(), App.instance.applicationContext.getString(Languages.nameResId(Languages.defaultLanguage())))
            }

            App.instance.appSettings().reload()
        }

        loginManager.saveTimeFormat(responseSettings.localization?.timeFormat)

        // Stored only after a successful login; start reads lastEmail to pre-fill the field.
        loginManager.saveLastEmail(email)

        loginView.onLoginSuccess()
    }

}
