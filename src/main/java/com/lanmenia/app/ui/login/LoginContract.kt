/*
 * Contract of the login screen. The view reports field lengths and shows errors, progress and
 * button state. The presenter supplies text watchers for both fields and the saved e-mail, and it
 * handles start, dispose and login.
 */
package com.lanmenia.app.ui.login

import android.text.TextWatcher

interface LoginView {
    fun setPresenter(presenter: LoginPresenterContract)
    fun setEmail(email: String)
    fun emailLength(): Int
    fun passwordLength(): Int
    fun setLoginButtonEnabled(enabled: Boolean)
    fun showEmailError(messageResId: Int)
    fun hideEmailError()
    fun showPasswordError(messageResId: Int)
    fun hidePasswordError()
    fun showProgress(show: Boolean)
    fun onLoginSuccess()
}

interface LoginPresenterContract {
    val passwordTextWatcher: TextWatcher
    val emailTextWatcher: TextWatcher
    val savedEmail: String
    fun start()
    fun dispose()
    fun login(email: String, password: String)
}
