/*
 * Login screen: it binds the fields, builds a Retrofit client on ApiSettings.baseUrl that calls
 * back on the main thread, and hands it with the other helpers to LoginPresenter. Text changes and
 * button clicks go to the presenter. The presenter drives the screen back through the LoginView
 * methods for button state, field errors, progress and finishing. presenter is filled only through
 * setPresenter, so that call must have happened before the watchers are attached.
 */
package com.lanmenia.app.ui.login

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.lanmenia.app.app.LoginManager
import com.lanmenia.app.base.usecase.UseCaseHandler
import com.lanmenia.app.network.api.ApiErrorHandler
import com.lanmenia.app.utils.AppUpdater
import com.lanmenia.backend_api.ApiSettings
import ideabits.fmc.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import users.UserService

class LoginActivity : AppCompatActivity(), LoginView {

    private lateinit var presenter: LoginPresenterContract
    private lateinit var email: EditText
    private lateinit var password: EditText
    private lateinit var login: Button
    private lateinit var progress: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        email = findViewById(R.id.etEmail)
        password = findViewById(R.id.etPassword)
        login = findViewById(R.id.bLogin)
        progress = findViewById(R.id.progress)

        // baseUrl is read once here, so a later change to ApiSettings.baseUrl only affects screens
        // created afterwards; the main executor lets callbacks touch views.
        val retrofit = Retrofit.Builder()
                .baseUrl(ApiSettings.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ContextCompat.getMainExecutor(this))
                .build()
        LoginPresenter(this, retrofit.create(UserService::class.java), UseCaseHandler(), getString(R.string.app_name),
                LoginManager(this), ApiErrorHandler(applicationContext), AppUpdater(applicationContext), retrofit)

        // presenter is read from here on, and lateinit throws if setPresenter was never called.
        email.addTextChangedListener(presenter.emailTextWatcher)
        password.addTextChangedListener(presenter.passwordTextWatcher)
        // The field contents are read when the button is clicked, not when the listener is set.
        login.setOnClickListener { presenter.login(email.text.toString(), password.text.toString()) }
        presenter.start()
    }

    override fun onDestroy() {
        presenter.dispose()
        super.onDestroy()
    }

    override fun setPresenter(presenter: LoginPresenterContract) {
        this.presenter = presenter
    }

    override fun setEmail(email: String) = this.email.setText(email)

    override fun emailLength() = email.length()

    override fun passwordLength() = password.length()

    override fun setLoginButtonEnabled(enabled: Boolean) = login.setEnabled(enabled)

    override fun showEmailError(messageResId: Int) = email.setError(getString(messageResId))

    override fun hideEmailError() = email.setError(null)

    override fun showPasswordError(messageResId: Int) = password.setError(getString(messageResId))

    override fun hidePasswordError() = password.setError(null)

    /**
     * GONE also frees the space the spinner takes in the layout.
     */
    override fun showProgress(show: Boolean) = progress.setVisibility(if (show) View.VISIBLE else View.GONE)

    /**
     * Success only closes the screen; no result is set for a caller.
     */
    override fun onLoginSuccess() = finish()
}
