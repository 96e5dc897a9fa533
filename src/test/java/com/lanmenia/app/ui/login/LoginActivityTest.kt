/*
 * Runs LoginActivity end to end against a local BackendServer that holds two users and a latest
 * version. It covers a successful login that saves the settings and shows an update toast, and
 * field checks that send no request. It also covers server error messages, the language fallback,
 * and the presenter's saved e-mail from Realm.
 */
package com.lanmenia.app.ui.login

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import backend.BackendServer
import com.lanmenia.app.app.App
import com.lanmenia.app.app.LoginManager
import com.lanmenia.backend_api.ApiSettings
import ideabits.fmc.R
import io.realm.Realm
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import storage.UserRecord

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /**
     * bob's language fr is not in Languages, so this user exercises the fallback to en.
     */
    private val backend = BackendServer(listOf(BackendServer.User("ann@example.com", "secret", "de", "HH:mm"),
            BackendServer.User("bob@example.com", "hunter2", "fr", "h:mm a")), "4.5.0")
    /**
     * Mode 0 is MODE_PRIVATE, and login is the same file that LoginManager uses.
     */
    private val preferences get() = App.instance.getSharedPreferences("login", 0)
    private fun saved(key: String) = preferences.getString(key, null)

    init {
        // This is set before any activity is built, because LoginActivity reads baseUrl when it
        // creates its Retrofit client.
        ApiSettings.baseUrl = backend.start()
    }

    @After
    fun tearDown() = backend.server.shutdown()

    private fun launch() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    private fun LoginActivity.login(email: String, password: String, click: Boolean = true) {
        findViewById<EditText>(R.id.etEmail).setText(email)
        findViewById<EditText>(R.id.etPassword).setText(password)
        if (click) findViewById<Button>(R.id.bLogin).performClick()
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds in all, and idles the main
     * looper each round so main-thread callbacks can run.
     */
    private fun waitUntil(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun goodCredentialsSaveTheUserAndCloseTheScreen() {
        val activity = launch()
        activity.login("ann@example.com", "secret")

        waitUntil { activity.isFinishing }
        // A successful login leaves a saved API key 36 characters long.
        assertEquals(36, LoginManager(activity).apiKey().length)
        assertEquals("de", saved("language"))
        assertEquals("Deutsch", saved("languageName"))
        // The app's in-memory settings were reloaded, not just the saved file.
        assertEquals("de", App.instance.appSettings().language)
        assertEquals("HH:mm", saved("timeFormat"))
        assertTrue(saved("userSettings")!!.contains("\"timeFormat\":\"HH:mm\""))
        assertEquals("ann@example.com", LoginManager(activity).lastEmail())
        // 4.5.0 is newer than the installed version, so the update toast follows the login.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Version 4.5.0 is available" }
    }

    @Test
    fun fieldsGateTheButtonAndBlankInputSendsNothing() {
        LoginManager(App.instance).saveLastEmail("ann@example.com")
        val activity = launch()
        val email = activity.findViewById<EditText>(R.id.etEmail)
        val button = activity.findViewById<Button>(R.id.bLogin)
        assertEquals("ann@example.com", email.text.toString())
        activity.login("", "secret", false)
        assertFalse(button.isEnabled)
        activity.login(" ", "secret", false)
        // The button follows field length, so a lone space enables it.
        assertTrue(button.isEnabled)

        button.performClick()
        assertEquals("Enter your e-mail", email.error)
        // A filled e-mail clears its error, while the blank password gets one.
        activity.login("ann@example.com", " ")
        assertNull(email.error)
        assertEquals("Enter your password", activity.findViewById<EditText>(R.id.etPassword).error)
        // Blank input is rejected before any request goes out.
        assertEquals(0, backend.server.requestCount)
    }

    @Test
    fun wrongPasswordShowsTheServersMessageAndSavesNothing() {
        val activity = launch()
        activity.login("ann@example.com", "wrong")

        waitUntil { ShadowToast.getTextOfLatestToast() == "Wrong e-mail or password" }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress).visibility)
        assertFalse(activity.isFinishing)
        // Nothing is saved, not even the last e-mail.
        assertTrue(preferences.all.isEmpty())
    }

    @Test
    fun aChosenLanguageStaysAnUnsupportedOneFallsBackAndNoNewerVersionSaysNothing() {
        backend.latestVersion = "4.4.1.425"
        LoginManager(App.instance).saveLanguage("en", "English")
        launch().login("ann@example.com", "secret")
        // A finished login here has made three requests.
        waitUntil { backend.server.requestCount == 3 }
        // The language chosen before login is kept over the server's de.
        assertEquals("en", saved("language"))

        preferences.edit().clear().commit()
        val activity = launch()
        activity.login("bob@example.com", "hunter2")
        // After the file is cleared, bob's unsupported fr is stored as en, after three more
        // requests.
        waitUntil { activity.isFinishing && backend.server.requestCount == 6 }
        assertEquals("en", saved("language"))
        // Gives any late version answer time to arrive, then checks that no toast appeared at all
        // in this test.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun savedEmailGivesTheFirstStoredUser() {
        // presenter is private in LoginActivity, so it is read by reflection.
        val presenter = LoginActivity::class.java.getDeclaredField("presenter")
                .apply { isAccessible = true }.get(launch()) as LoginPresenterContract
        assertEquals("", presenter.savedEmail)
        Realm.getDefaultInstance().copyToRealm(UserRecord("ann@example.com"))
        Realm.getDefaultInstance().copyToRealm(UserRecord("bob@example.com"))
        assertEquals("ann@example.com", presenter.savedEmail)
    }
}
